/*
 * Describes the local skin table to requery: an ID attribute and a PATH attribute, and a TYPE
 * built from them with a factory and a proxy provider. Each instance owns an EntityProxy bound to
 * TYPE, and the path accessors, equality, hashing and toString all go through it. Android
 * parcelling runs through an EntityParceler also built from TYPE. The static block must finish
 * building TYPE before MAPPER or any instance is created, because both read it.
 */
package fi.jalriria.skindata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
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

/**
 * Requery entity containing local skins
 */
public class LocalSkinEntity implements LocalSkin, Persistable, Parcelable {

    public static final NumericAttribute<LocalSkinEntity, Integer> ID;

    public static final StringAttribute<LocalSkinEntity, String> PATH;

    public static final Type<LocalSkinEntity> TYPE;

    public static final Creator<LocalSkinEntity> CREATOR; // Android Parcelable.Creator<T>
    static final EntityParceler<LocalSkinEntity> MAPPER; // bidirectional mapper between Android Parcelable
    // and Entity

    static {
        // The IntProperty lets requery read and write the primitive id without boxing, alongside
        // the boxed get and set.
        AttributeBuilder<LocalSkinEntity, Integer> idBuilder = new AttributeBuilder<LocalSkinEntity, Integer>("id", int.class);
        idBuilder.setProperty(new IntProperty<LocalSkinEntity>() {
            @Override
            public int getInt(LocalSkinEntity object) {
                return object.id;
            }

            @Override
            public Integer get(LocalSkinEntity object) {
                return object.id;
            }

            @Override
            public void set(LocalSkinEntity object, Integer value) {
                object.id = value;
            }

            @Override
            public void setInt(LocalSkinEntity object, int value) {
                object.id = value;
            }
        });
        idBuilder.setPropertyName("getId");
        // The state accessors let the proxy record whether each field has been loaded or modified.
        idBuilder.setPropertyState(new Property<LocalSkinEntity, PropertyState>() {
            @Override
            public PropertyState get(LocalSkinEntity obj) {
                return obj.idState;
            }

            @Override
            public void set(LocalSkinEntity obj, PropertyState state) {
                obj.idState = state;
            }
        });
        // The id is the key, its value is generated by the database and it is never written by the
        // application. This is why SkinListFragment inserts entities with only a path set.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        AttributeBuilder<LocalSkinEntity, String> pathBuilder = new AttributeBuilder<LocalSkinEntity, String>("path", String.class);
        pathBuilder.setProperty(new Property<LocalSkinEntity, String>() {
            @Override
            public String get(LocalSkinEntity obj) {
                return obj.path;
            }

            @Override
            public void set(LocalSkinEntity obj, String value) {
                obj.path = value;
            }
        });
        pathBuilder.setPropertyName("getPath");
        pathBuilder.setPropertyState(new Property<LocalSkinEntity, PropertyState>() {
            @Override
            public PropertyState get(LocalSkinEntity obj) {
                return obj.pathState;
            }

            @Override
            public void set(LocalSkinEntity obj, PropertyState state) {
                obj.pathState = state;
            }
        });
        pathBuilder.setGenerated(false);
        pathBuilder.setReadOnly(false);
        pathBuilder.setLazy(false);
        // Path may be null, and several rows may share one path. For this reason a delete by PATH
        // in SkinListFragment can remove more than one row.
        pathBuilder.setNullable(true);
        pathBuilder.setUnique(false);
        PATH = pathBuilder.buildString();

        // Maps the entity class to the type name "LocalSkin" and to the LocalSkin interface used
        // in queries such as count(LocalSkin.class).
        TypeBuilder<LocalSkinEntity> builder = new TypeBuilder<>(LocalSkinEntity.class, "LocalSkin");
        builder.setBaseType(LocalSkin.class);
        builder.setCacheable(true);
        builder.setImmutable(false);
        builder.setReadOnly(false);
        builder.setStateless(false);
        builder.setView(false);
        // Requery uses the factory to create instances when it materialises query rows.
        builder.setFactory(new Supplier<LocalSkinEntity>() {
            @Override
            public LocalSkinEntity get() {
                return new LocalSkinEntity();
            }
        });
        builder.setProxyProvider(new Function<LocalSkinEntity, EntityProxy<LocalSkinEntity>>() {
            @Override
            public EntityProxy<LocalSkinEntity> apply(LocalSkinEntity entity) {
                return entity.proxy;
            }
        });
        builder.addAttribute(PATH);
        builder.addAttribute(ID);
        TYPE = builder.build();

        CREATOR = new Creator<LocalSkinEntity>() {
            @Override
            public LocalSkinEntity createFromParcel(Parcel source) {
                // MAPPER is assigned after CREATOR, but it is only read when a parcel is actually
                // unpacked, by which time the static block has finished.
                return MAPPER.readFromParcel(source);
            }

            @Override
            public LocalSkinEntity[] newArray(int size) {
                return new LocalSkinEntity[size];
            }
        };
        // Built from the completed TYPE so parcels carry the same attributes that the database
        // uses.
        MAPPER = new EntityParceler<LocalSkinEntity>(TYPE);
    }

    private int id;
    private PropertyState idState;

    private String path;

    private PropertyState pathState;

    /**
     * Created per instance during field initialisation, after TYPE exists. Transient keeps it out
     * of Java serialization.
     */
    private final transient EntityProxy<LocalSkinEntity> proxy = new EntityProxy<LocalSkinEntity>(this, TYPE);

    @Override
    public boolean equals(Object obj) {
        // Two entities are equal only if their proxies are equal, never by field comparison here.
        return obj instanceof LocalSkinEntity && ((LocalSkinEntity) obj).proxy.equals(proxy);
    }

    public String getPath() {
        return proxy.get(PATH);
    }

    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelling is delegated to MAPPER, which CREATOR reverses.
        MAPPER.writeToParcel(this, dest);
    }

    @Override
    public void setPath(String value) {
        proxy.set(PATH, value);
    }

}
