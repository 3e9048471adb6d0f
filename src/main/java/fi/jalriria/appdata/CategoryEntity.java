/*
 * Maps a category to requery metadata: static attribute objects describe the id, name and
 * many-to-many packs columns, and each one reads and writes a private field of the entity. TYPE
 * bundles these attributes with a factory and a proxy provider. Every instance owns an EntityProxy
 * built from TYPE, and equality, hashing and toString delegate to it. Parcelling goes through an
 * EntityParceler built from the same TYPE. The static fields therefore depend on their declared
 * order: attributes first, then TYPE, then PARCELER.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.proxy.PropertyState;

import java.util.List;

public class CategoryEntity implements Category, Persistable, Parcelable {

    /**
     * Android uses this creator to rebuild entities from a parcel; it reaches PARCELER only when
     * called, after class initialisation has set every static field, so declaring it first does no
     * harm.
     */
    public static final android.os.Parcelable.Creator<fi.jalriria.appdata.CategoryEntity> CREATOR = new android.os.Parcelable.Creator<fi.jalriria.appdata.CategoryEntity>() {

        public fi.jalriria.appdata.CategoryEntity createFromParcel(android.os.Parcel parcel) {
            return PARCELER.readFromParcel(parcel);
        }

        // Returns an array of the requested length holding only nulls, as the Creator contract
        // expects.
        public fi.jalriria.appdata.CategoryEntity[] newArray(int size) {
            return new fi.jalriria.appdata.CategoryEntity[size];
        }
    };


    // / attribute declarations ///
    public static final io.requery.meta.NumericAttribute<fi.jalriria.appdata.CategoryEntity, java.lang.Integer> ID = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.CategoryEntity, java.lang.Integer>("id", int.class).setProperty(new io.requery.proxy.IntProperty<fi.jalriria.appdata.CategoryEntity>() {

        // The builder flags below mark the id as key, generated and read-only, so the database
        // assigns it on insert; getInt and setInt move the primitive without boxing.
        public int getInt(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.id;
        }

        public java.lang.Integer get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.id;
        }

        // Unboxes the argument, so a null Integer throws NullPointerException, in line with the
        // attribute being non-nullable.
        public void set(fi.jalriria.appdata.CategoryEntity instance, java.lang.Integer value) {
            instance.id = value;
        }

        public void setInt(fi.jalriria.appdata.CategoryEntity instance, int value) {
            instance.id = value;
        }
    }).setPropertyName("getId").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.CategoryEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.idState;
        }

        public void set(fi.jalriria.appdata.CategoryEntity instance, PropertyState value) {
            instance.idState = value;
        }
    }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Many-to-many list of packs, read-only from this side and nullable until set or loaded;
     * CascadeAction.SAVE makes saving a category also save the packs in its list.
     */
    public static final io.requery.meta.Attribute<fi.jalriria.appdata.CategoryEntity, java.util.List<Pack>> PACKS = new io.requery.meta.ListAttributeBuilder<fi.jalriria.appdata.CategoryEntity, java.util.List<Pack>, Pack>("packs", java.util.List.class, fi.jalriria.appdata.Pack.class).setProperty(new io.requery.proxy.Property<fi.jalriria.appdata.CategoryEntity, java.util.List<Pack>>() {

        public java.util.List<Pack> get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.packs;
        }

        public void set(fi.jalriria.appdata.CategoryEntity instance, java.util.List<Pack> value) {
            instance.packs = value;
        }
    }).setPropertyName("getPacks").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.CategoryEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.packsState;
        }

        public void set(fi.jalriria.appdata.CategoryEntity instance, PropertyState value) {
            instance.packsState = value;
        }
    }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE}).setCardinality(io.requery.meta.Cardinality.MANY_TO_MANY).setReferencedClass(BaseEntity.class).setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {

        // Resolved through a Supplier so the inverse attribute on PackEntity is looked up on
        // demand, not while this class's static initialiser is still running.
        public io.requery.meta.Attribute get() {
            return PackEntity.categoryListAttribute;
        }
    }).build();

    /**
     * Plain nullable, non-unique string column; buildString yields a StringAttribute for string
     * query conditions.
     */
    public static final io.requery.meta.StringAttribute<fi.jalriria.appdata.CategoryEntity, java.lang.String> NAME = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.CategoryEntity, java.lang.String>("name", java.lang.String.class).setProperty(new io.requery.proxy.Property<fi.jalriria.appdata.CategoryEntity, java.lang.String>() {

        public java.lang.String get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.name;
        }

        public void set(fi.jalriria.appdata.CategoryEntity instance, java.lang.String value) {
            instance.name = value;
        }
    }).setPropertyName("getName").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.CategoryEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.CategoryEntity instance) {
            return instance.nameState;
        }

        public void set(fi.jalriria.appdata.CategoryEntity instance, PropertyState value) {
            instance.nameState = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

    /**
     * Entity metadata named "Category" and marked cacheable; it must follow ID, PACKS and NAME, or
     * addAttribute would receive null.
     */
    public static final io.requery.meta.Type<fi.jalriria.appdata.CategoryEntity> TYPE = new io.requery.meta.TypeBuilder<fi.jalriria.appdata.CategoryEntity>(CategoryEntity.class, "Category").setBaseType(Category.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new io.requery.util.function.Supplier<fi.jalriria.appdata.CategoryEntity>() {

        // Factory for blank entities that requery fills from query results or parcels.
        public fi.jalriria.appdata.CategoryEntity get() {
            return new fi.jalriria.appdata.CategoryEntity();
        }
    }).setProxyProvider(new io.requery.util.function.Function<fi.jalriria.appdata.CategoryEntity, io.requery.proxy.EntityProxy<fi.jalriria.appdata.CategoryEntity>>() {

        // Hands requery the instance's own proxy, so the library and the entity share one state
        // holder.
        public io.requery.proxy.EntityProxy<fi.jalriria.appdata.CategoryEntity> apply(fi.jalriria.appdata.CategoryEntity entity) {
            return entity.proxy;
        }
    }).addAttribute(ID).addAttribute(PACKS).addAttribute(NAME).build();

    /**
     * Built from TYPE, so it must stay below it; CREATOR and writeToParcel both depend on it.
     */
    static final io.requery.android.EntityParceler<fi.jalriria.appdata.CategoryEntity> PARCELER = new io.requery.android.EntityParceler<fi.jalriria.appdata.CategoryEntity>(TYPE);

    /**
     * Each value field has a PropertyState companion that the proxy reads and writes through the
     * attribute's state property to track the value's load and change status.
     */
    private PropertyState idState;
    private int id;

    private PropertyState packsState;
    private List<Pack> packs;

    private PropertyState nameState;
    private java.lang.String name;

    /**
     * One proxy per entity, created with TYPE, which is already set when any instance exists;
     * transient keeps it out of Java serialization.
     */
    private final transient io.requery.proxy.EntityProxy<CategoryEntity> proxy =
            new io.requery.proxy.EntityProxy<>(this, TYPE);;

    @Override
    public boolean equals(Object obj) {
        // Equal only to another CategoryEntity whose proxy is equal, so the comparison follows the
        // proxy rather than the raw fields.
        return obj instanceof fi.jalriria.appdata.CategoryEntity && ((fi.jalriria.appdata.CategoryEntity) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        // Delegates to the proxy so that entities equal under equals also share a hash code.
        return proxy.hashCode();
    }

    /* call toString() on the proxy */
    @Override
    public java.lang.String toString() {
        return proxy.toString();
    }

    // / Parcelable implementation ///
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The flags argument is ignored; PARCELER writes the attribute values described by TYPE.
        PARCELER.writeToParcel(this, dest);
    }
}
