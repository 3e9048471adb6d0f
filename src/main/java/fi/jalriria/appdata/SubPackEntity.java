/*
 * Maps a sub-pack row for requery and parcels it on Android, using the same builder pattern as
 * PackEntity. Its link to PackEntity is defined twice under the column name parent.
 * parentAttribute holds the Pack object as a many-to-one foreign key, while parentIdAttribute is
 * an Integer query expression with no backing field, registered with addExpression. Getters,
 * equals, hashCode and toString go through the per-instance EntityProxy, and parcelSerializer is
 * built last from entityType.
 */
package fi.jalriria.appdata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;

public class SubPackEntity implements SubPack, io.requery.Persistable, Parcelable {

    /**
     * parentAttribute maps the Pack object; parentIdAttribute is an integer query expression over
     * the same parent column and has no field behind it.
     */
    public static final QueryAttribute<SubPackEntity, Pack> parentAttribute;
    public static final QueryExpression<Integer> parentIdAttribute;
    public static final StringAttribute<SubPackEntity, String> uuidAttribute;
    public static final StringAttribute<SubPackEntity, String> versionAttribute;
    public static final NumericAttribute<SubPackEntity, Integer> idAttribute;
    public static final Type<SubPackEntity> entityType;
    /**
     * Converts entities to and from Parcels; used by writeToParcel and CREATOR.
     */
    static final io.requery.android.EntityParceler<SubPackEntity> parcelSerializer;
    public static final Parcelable.Creator<SubPackEntity> CREATOR;
    /**
     * requery's per-attribute load and modified state, touched only through the state accessors in
     * the static block.
     */
    private PropertyState idState;
    private PropertyState parentState;
    private PropertyState uuidState;
    private PropertyState versionState;
    /**
     * Parent object for the many-to-one relation; the column stores the key of the referenced
     * PackEntity.
     */
    private Pack parent;
    /**
     * Holds this sub-pack's own generated id, written through the id attribute's property.
     */
    private int packId;
    private String uuid;
    private String version;
    /**
     * Per-instance proxy over entityType; it is transient and is returned to requery by the proxy
     * provider below.
     */
    private final transient io.requery.proxy.EntityProxy<SubPackEntity> proxy = new io.requery.proxy.EntityProxy<SubPackEntity>(this, entityType);

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both delegate to the proxy, so they stay consistent only while
        // changed together.
        return (obj instanceof SubPackEntity) && ((SubPackEntity) obj).proxy.equals(this.proxy);
    }

    @Override
    public String getUuid() {
        // uuid and version are nullable columns, so both getters may return null.
        return this.proxy.get(uuidAttribute);
    }

    @Override
    public String getVersion() {
        return this.proxy.get(versionAttribute);
    }

    @Override
    public int hashCode() {
        return this.proxy.hashCode();
    }

    @Override
    public String toString() {
        return this.proxy.toString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    static {
        // Key id, generated and read-only, stored in the field named packId.
        io.requery.meta.AttributeBuilder attributeBuilder = new io.requery.meta.AttributeBuilder("id", Integer.TYPE);
        attributeBuilder.setProperty(new IntProperty<SubPackEntity>() {
            @Override
            public int getInt(SubPackEntity entity) {
                return entity.packId;
            }

            @Override
            public Integer get(SubPackEntity entity) {
                return entity.packId;
            }

            @Override
            public void set(SubPackEntity entity, Integer value) {
                // Unboxing throws NullPointerException on null, matching setNullable(false).
                entity.packId = value;
            }

            @Override
            public void setInt(SubPackEntity entity, int value) {
                entity.packId = value;
            }
        });
        attributeBuilder.setPropertyName("getId");
        attributeBuilder.setPropertyState(new Property<SubPackEntity, PropertyState>() {
            @Override
            public PropertyState get(SubPackEntity entity) {
                return entity.idState;
            }

            @Override
            public void set(SubPackEntity entity, PropertyState value) {
                entity.idState = value;
            }
        });
        attributeBuilder.setKey(true);
        attributeBuilder.setGenerated(true);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(false);
        attributeBuilder.setUnique(false);
        idAttribute = attributeBuilder.buildNumeric();
        // Builds the parent column as a plain Integer with no property or state accessors, so
        // requery has no entity field to read or write for it.
        io.requery.meta.AttributeBuilder parentIdBuilder = new io.requery.meta.AttributeBuilder("parent", Integer.TYPE);
        parentIdBuilder.setGenerated(false);
        parentIdBuilder.setReadOnly(false);
        parentIdBuilder.setLazy(false);
        parentIdBuilder.setNullable(true);
        parentIdBuilder.setUnique(false);
        parentIdBuilder.setForeignKey(true);
        parentIdBuilder.setReferencedClass(PackEntity.class);
        // The Supplier defers reading PackEntity.idAttribute until requery asks, so this static
        // block does not need PackEntity's to have finished.
        parentIdBuilder.setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return PackEntity.idAttribute;
            }
        });
        // These are ON DELETE and ON UPDATE CASCADE at the database. Removing a pack row removes
        // its sub-pack rows, and a changed pack key is copied into them.
        parentIdBuilder.setDeleteAction(io.requery.ReferentialAction.CASCADE);
        parentIdBuilder.setUpdateAction(io.requery.ReferentialAction.CASCADE);
        // Only SAVE cascades from a sub-pack to its parent; deleting a sub-pack does not delete
        // the pack.
        parentIdBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE});
        parentIdAttribute = parentIdBuilder.build();

        // Same column name as parentIdAttribute, but typed as Pack and backed by the parent field,
        // so it carries the object rather than the raw key.
        attributeBuilder = new io.requery.meta.AttributeBuilder("parent", Pack.class);
        attributeBuilder.setProperty(new Property<SubPackEntity, Pack>() {
            @Override
            public Pack get(SubPackEntity obj) {
                return obj.parent;
            }

            @Override
            public void set(SubPackEntity obj, Pack value) {
                obj.parent = value;
            }
        });
        attributeBuilder.setPropertyName("getParent");
        attributeBuilder.setPropertyState(new Property<SubPackEntity, PropertyState>() {
            @Override
            public PropertyState get(SubPackEntity obj) {
                return obj.parentState;
            }

            @Override
            public void set(SubPackEntity obj, PropertyState value) {
                obj.parentState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(false);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        attributeBuilder.setForeignKey(true);
        attributeBuilder.setReferencedClass(PackEntity.class);
        attributeBuilder.setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return PackEntity.idAttribute;
            }
        });
        attributeBuilder.setDeleteAction(io.requery.ReferentialAction.CASCADE);
        attributeBuilder.setUpdateAction(io.requery.ReferentialAction.CASCADE);
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE});
        // Many sub-packs to one pack; this is the mapped side named by both SubPack list
        // attributes in PackEntity.
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.MANY_TO_ONE);
        parentAttribute = attributeBuilder.build();

        // String columns use their own builder variable and finish with buildString().
        io.requery.meta.AttributeBuilder stringAttributeBuilder = new io.requery.meta.AttributeBuilder("uuid", String.class);
        stringAttributeBuilder.setProperty(new Property<SubPackEntity, String>() {
            @Override
            public String get(SubPackEntity obj) {
                return obj.uuid;
            }

            @Override
            public void set(SubPackEntity obj, String value) {
                obj.uuid = value;
            }
        });
        stringAttributeBuilder.setPropertyName("getUuid");
        stringAttributeBuilder.setPropertyState(new Property<SubPackEntity, PropertyState>() {
            @Override
            public PropertyState get(SubPackEntity obj) {
                return obj.uuidState;
            }

            @Override
            public void set(SubPackEntity obj, PropertyState value) {
                obj.uuidState = value;
            }
        });
        stringAttributeBuilder.setGenerated(false);
        stringAttributeBuilder.setReadOnly(false);
        stringAttributeBuilder.setLazy(false);
        stringAttributeBuilder.setNullable(true);
        stringAttributeBuilder.setUnique(false);
        uuidAttribute = stringAttributeBuilder.buildString();
        stringAttributeBuilder = new io.requery.meta.AttributeBuilder("version", String.class);
        stringAttributeBuilder.setProperty(new Property<SubPackEntity, String>() {
            @Override
            public String get(SubPackEntity obj) {
                return obj.version;
            }

            @Override
            public void set(SubPackEntity obj, String value) {
                obj.version = value;
            }
        });
        stringAttributeBuilder.setPropertyName("getVersion");
        stringAttributeBuilder.setPropertyState(new Property<SubPackEntity, PropertyState>() {
            @Override
            public PropertyState get(SubPackEntity obj) {
                return obj.versionState;
            }

            @Override
            public void set(SubPackEntity obj, PropertyState value) {
                obj.versionState = value;
            }
        });
        stringAttributeBuilder.setGenerated(false);
        stringAttributeBuilder.setReadOnly(false);
        stringAttributeBuilder.setLazy(false);
        stringAttributeBuilder.setNullable(true);
        stringAttributeBuilder.setUnique(false);
        versionAttribute = stringAttributeBuilder.buildString();
        // Registers the entity under the name SubPack with SubPack as base type; it is cacheable,
        // mutable and a table.
        TypeBuilder typeBuilder = new TypeBuilder(SubPackEntity.class, "SubPack");
        typeBuilder.setBaseType(SubPack.class);
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        typeBuilder.setFactory(new io.requery.util.function.Supplier<SubPackEntity>() {
            @Override
            public SubPackEntity get() {
                return new SubPackEntity();
            }
        });
        // Gives requery each instance's own proxy, so stored state and getters agree.
        typeBuilder.setProxyProvider(new io.requery.util.function.Function<SubPackEntity, io.requery.proxy.EntityProxy<SubPackEntity>>() {
            @Override
            public io.requery.proxy.EntityProxy<SubPackEntity> apply(SubPackEntity entity) {
                return entity.proxy;
            }
        });
        // Four attributes are registered; the casts to raw Attribute fit addAttribute's parameter
        // type.
        typeBuilder.addAttribute((io.requery.meta.Attribute) parentAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) versionAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) idAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) uuidAttribute);
        // The parent id is added only as an expression, so it exists for queries but has no
        // property on the entity.
        typeBuilder.addExpression(parentIdAttribute);
        entityType = typeBuilder.build();
        // Android reads this public static field to rebuild instances. Because it reads
        // parcelSerializer only at call time, assigning parcelSerializer afterwards works.
        CREATOR = new Parcelable.Creator<SubPackEntity>() {
            @Override
            public SubPackEntity createFromParcel(Parcel source) {
                return SubPackEntity.parcelSerializer.readFromParcel(source);
            }

            @Override
            public SubPackEntity[] newArray(int size) {
                return new SubPackEntity[size];
            }
        };
        parcelSerializer = new io.requery.android.EntityParceler<>(entityType);
    }

    /**
     * Delegates the write to parcelSerializer; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcelSerializer.writeToParcel(this, parcel);
    }

}
