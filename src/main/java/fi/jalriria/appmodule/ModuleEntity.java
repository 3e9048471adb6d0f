/*
 * Maps a named, versioned module record as a requery entity that can also travel between Android
 * components in a Parcel. The static block builds three attributes over the id, name and version
 * fields and assembles them into TYPE for a table named Module. It then builds CREATOR and
 * PARCELER from that type. Writing to a Parcel and reading back both go through the one PARCELER,
 * so the attributes in TYPE define the parcel layout. Equality, hashing and text come from the
 * proxy.
 */
package fi.jalriria.appmodule;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class ModuleEntity implements Module, Persistable, Parcelable {
    public static final NumericAttribute<ModuleEntity, Integer> ID;
    public static final StringAttribute<ModuleEntity, String> NAME;
    public static final NumericAttribute<ModuleEntity, Integer> VERSION;
    public static final Type<ModuleEntity> TYPE;
    /**
     * Android finds this public static field by name when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<ModuleEntity> CREATOR;
    /**
     * Package-private and shared by CREATOR and writeToParcel, so reading and writing use the same
     * layout.
     */
    static final EntityParceler<ModuleEntity> PARCELER;
    private PropertyState idState;
    private PropertyState nameState;
    private PropertyState versionState;
    /**
     * id and version are primitive ints, so the boxed setters unbox their argument and would throw
     * NullPointerException on null.
     */
    private int id;
    /**
     * The only attribute marked nullable; the other two are primitives.
     */
    private String name;
    private int version;
    /**
     * Reads TYPE, which the static block sets before the factory or CREATOR can create any
     * instance.
     */
    private final transient EntityProxy<ModuleEntity> proxy = new EntityProxy<>(this, ModuleEntity.TYPE);

    static {
        AttributeBuilder idBuilder = new AttributeBuilder<>("id", int.class);
        idBuilder.setProperty(new IntProperty<ModuleEntity>() {
            @Override
            public int getInt(ModuleEntity entity) {
                return entity.id;
            }

            @Override
            public Integer get(ModuleEntity entity) {
                return entity.id;
            }

            @Override
            public void set(ModuleEntity entity, Integer value) {
                entity.id = value;
            }

            @Override
            public void setInt(ModuleEntity entity, int value) {
                entity.id = value;
            }
        });
        idBuilder.setPropertyName("getId");
        idBuilder.setPropertyState(new Property<ModuleEntity, PropertyState>() {
            @Override
            public PropertyState get(ModuleEntity entity) {
                return entity.idState;
            }

            @Override
            public void set(ModuleEntity entity, PropertyState state) {
                entity.idState = state;
            }
        });
        // Generated and read-only key: the database assigns the id on insert.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();
        AttributeBuilder nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<ModuleEntity, String>() {
            @Override
            public String get(ModuleEntity entity) {
                return entity.name;
            }

            @Override
            public void set(ModuleEntity entity, String value) {
                entity.name = value;
            }
        });
        nameBuilder.setPropertyName("getName");
        nameBuilder.setPropertyState(new Property<ModuleEntity, PropertyState>() {
            @Override
            public PropertyState get(ModuleEntity entity) {
                return entity.nameState;
            }

            @Override
            public void set(ModuleEntity entity, PropertyState state) {
                entity.nameState = state;
            }
        });
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();
        AttributeBuilder versionBuilder = new AttributeBuilder<>("version", int.class);
        versionBuilder.setProperty(new IntProperty<ModuleEntity>() {
            @Override
            public int getInt(ModuleEntity entity) {
                return entity.version;
            }

            @Override
            public Integer get(ModuleEntity entity) {
                return entity.version;
            }

            @Override
            public void set(ModuleEntity entity, Integer value) {
                entity.version = value;
            }

            @Override
            public void setInt(ModuleEntity entity, int value) {
                entity.version = value;
            }
        });
        versionBuilder.setPropertyName("getVersion");
        versionBuilder.setPropertyState(new Property<ModuleEntity, PropertyState>() {
            @Override
            public PropertyState get(ModuleEntity entity) {
                return entity.versionState;
            }

            @Override
            public void set(ModuleEntity entity, PropertyState state) {
                entity.versionState = state;
            }
        });
        // Unlike name, version is declared non-nullable, matching its primitive field, which holds
        // 0 until set.
        versionBuilder.setGenerated(false);
        versionBuilder.setReadOnly(false);
        versionBuilder.setLazy(false);
        versionBuilder.setNullable(false);
        versionBuilder.setUnique(false);
        VERSION = versionBuilder.buildNumeric();
        // The entity class is ModuleEntity, but the table is named Module.
        TypeBuilder typeBuilder = new TypeBuilder<>(ModuleEntity.class, "Module");
        typeBuilder.setBaseType(Module.class);
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        typeBuilder.setFactory(new Supplier<ModuleEntity>() {
            @Override
            public ModuleEntity get() {
                return new ModuleEntity();
            }
        });
        typeBuilder.setProxyProvider(new Function<ModuleEntity, EntityProxy<ModuleEntity>>() {
            @Override
            public EntityProxy<ModuleEntity> apply(ModuleEntity entity) {
                return entity.proxy;
            }
        });
        typeBuilder.addAttribute((Attribute) VERSION);
        typeBuilder.addAttribute((Attribute) ID);
        typeBuilder.addAttribute((Attribute) NAME);
        TYPE = typeBuilder.build();
        // createFromParcel reads PARCELER, which is only assigned after this; that works because
        // the method runs later, once the static block has finished.
        CREATOR = new Parcelable.Creator<ModuleEntity>() {
            @Override
            public ModuleEntity createFromParcel(Parcel parcel) {
                return ModuleEntity.PARCELER.readFromParcel(parcel);
            }

            @Override
            public ModuleEntity[] newArray(int size) {
                // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
                return new ModuleEntity[size];
            }
        };
        // Built from TYPE, so it has to come after TYPE is assigned.
        PARCELER = new EntityParceler<>(TYPE);
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the proxies, so equality follows the attribute values the proxy holds.
        return obj instanceof ModuleEntity && ((ModuleEntity) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }

    /**
     * The flags are not used; PARCELER decides what goes into the parcel from TYPE's attributes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PARCELER.writeToParcel(this, parcel);
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel contains no special objects such as file descriptors.
        return 0;
    }
}
