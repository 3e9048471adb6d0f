/*
 * Maps a link row with an id, a name and a many-to-one reference to its pack; each is described by
 * a static attribute that reads and writes a private field. PACK_ID is an extra integer expression
 * over the same "pack" column, meant for queries. TYPE gathers the attributes and that expression
 * with a factory and a proxy provider. Each instance's EntityProxy, built from TYPE, backs
 * getName, equality, hashing and toString, and an EntityParceler over TYPE handles parcelling.
 * Attributes must be initialised before TYPE, and TYPE before PARCELER.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.proxy.PropertyState;

public class LinkEntity implements Link, Persistable, Parcelable {

    /**
     * Rebuilds a link from a parcel through PARCELER, which is resolved at call time, after all
     * static fields are initialised.
     */
    public static final android.os.Parcelable.Creator<fi.jalriria.appdata.LinkEntity> CREATOR = new android.os.Parcelable.Creator<fi.jalriria.appdata.LinkEntity>() {

        public fi.jalriria.appdata.LinkEntity createFromParcel(android.os.Parcel parcel) {
            return PARCELER.readFromParcel(parcel);
        }

        // Returns an array of nulls of the given size, as Parcelable.Creator requires.
        public fi.jalriria.appdata.LinkEntity[] newArray(int size) {
            return new fi.jalriria.appdata.LinkEntity[size];
        }
    };


    // / attribute declarations ///
    public static final io.requery.meta.NumericAttribute<fi.jalriria.appdata.LinkEntity, java.lang.Integer> ID = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.LinkEntity, java.lang.Integer>("id", int.class).setProperty(new io.requery.proxy.IntProperty<fi.jalriria.appdata.LinkEntity>() {

        // Primitive read path; the builder flags mark the id as key, generated and read-only, so
        // the database supplies it on insert.
        public int getInt(fi.jalriria.appdata.LinkEntity instance) {
            return instance.id;
        }

        public java.lang.Integer get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.id;
        }

        // A null argument fails on unboxing, matching the non-nullable id.
        public void set(fi.jalriria.appdata.LinkEntity instance, java.lang.Integer value) {
            instance.id = value;
        }

        public void setInt(fi.jalriria.appdata.LinkEntity instance, int value) {
            instance.id = value;
        }
    }).setPropertyName("getId").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.LinkEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.idState;
        }

        public void set(fi.jalriria.appdata.LinkEntity instance, PropertyState value) {
            instance.idState = value;
        }
    }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Integer view of the "pack" foreign-key column with no property, so it stores nothing on the
     * entity; added through addExpression, it lets queries compare pack ids without loading the
     * pack. Its key settings mirror PACK, including cascading delete and update.
     */
    public static final io.requery.meta.QueryExpression<java.lang.Integer> PACK_ID = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.LinkEntity, java.lang.Integer>("pack", int.class).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {

        // Supplier-wrapped so PackEntity's id attribute is fetched on demand rather than during
        // this class's static initialisation.
        public io.requery.meta.Attribute get() {
            return PackEntity.idAttribute;
        }
    }).setDeleteAction(io.requery.ReferentialAction.CASCADE).setUpdateAction(io.requery.ReferentialAction.CASCADE).setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE}).setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {

        // Names the collection attribute on PackEntity that forms the other end of this relation.
        public io.requery.meta.Attribute get() {
            return PackEntity.imageLinkListAttribute;
        }
    }).build();

    /**
     * Relationship attribute over the same "pack" column, MANY_TO_ONE and nullable, so a link may
     * lack a pack. ReferentialAction.CASCADE on delete and update means deleting a pack row
     * removes its link rows, and a changed pack key carries over to them. CascadeAction.SAVE saves
     * the referenced pack when the link is saved.
     */
    public static final io.requery.meta.QueryAttribute<fi.jalriria.appdata.LinkEntity, Pack> PACK = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.LinkEntity, Pack>("pack", Pack.class).setProperty(new io.requery.proxy.Property<fi.jalriria.appdata.LinkEntity, Pack>() {

        public Pack get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.pack;
        }

        // Stores the object reference only; no separate integer key field exists on this entity.
        public void set(fi.jalriria.appdata.LinkEntity instance, Pack value) {
            instance.pack = value;
        }
    }).setPropertyName("getPack").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.LinkEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.packState;
        }

        public void set(fi.jalriria.appdata.LinkEntity instance, PropertyState value) {
            instance.packState = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {

        public io.requery.meta.Attribute get() {
            return PackEntity.idAttribute;
        }
    }).setDeleteAction(io.requery.ReferentialAction.CASCADE).setUpdateAction(io.requery.ReferentialAction.CASCADE).setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE}).setCardinality(io.requery.meta.Cardinality.MANY_TO_ONE).setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {

        // PackEntity.imageLinkListAttribute is the inverse side, so both ends describe the same
        // foreign key.
        public io.requery.meta.Attribute get() {
            return PackEntity.imageLinkListAttribute;
        }
    }).build();

    /**
     * Nullable, non-unique string column read by getName.
     */
    public static final io.requery.meta.StringAttribute<fi.jalriria.appdata.LinkEntity, java.lang.String> NAME = new io.requery.meta.AttributeBuilder<fi.jalriria.appdata.LinkEntity, java.lang.String>("name", java.lang.String.class).setProperty(new io.requery.proxy.Property<fi.jalriria.appdata.LinkEntity, java.lang.String>() {

        public java.lang.String get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.name;
        }

        public void set(fi.jalriria.appdata.LinkEntity instance, java.lang.String value) {
            instance.name = value;
        }
    }).setPropertyName("getName").setPropertyState(new io.requery.proxy.Property<fi.jalriria.appdata.LinkEntity, PropertyState>() {

        public PropertyState get(fi.jalriria.appdata.LinkEntity instance) {
            return instance.nameState;
        }

        public void set(fi.jalriria.appdata.LinkEntity instance, PropertyState value) {
            instance.nameState = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

    /**
     * Metadata named "Link"; it has to follow ID, PACK, NAME and PACK_ID, since addAttribute and
     * addExpression take those fields, and a null would be stored if they were not yet set.
     */
    public static final io.requery.meta.Type<fi.jalriria.appdata.LinkEntity> TYPE = new io.requery.meta.TypeBuilder<fi.jalriria.appdata.LinkEntity>(LinkEntity.class, "Link").setBaseType(Link.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new io.requery.util.function.Supplier<fi.jalriria.appdata.LinkEntity>() {

        // Produces empty entities that requery populates from rows or parcels.
        public fi.jalriria.appdata.LinkEntity get() {
            return new fi.jalriria.appdata.LinkEntity();
        }
    }).setProxyProvider(new io.requery.util.function.Function<fi.jalriria.appdata.LinkEntity, io.requery.proxy.EntityProxy<fi.jalriria.appdata.LinkEntity>>() {

        // Returns the entity's own proxy, so requery and the entity share one state holder.
        public io.requery.proxy.EntityProxy<fi.jalriria.appdata.LinkEntity> apply(fi.jalriria.appdata.LinkEntity entity) {
            return entity.proxy;
        }
    }).addAttribute(ID).addAttribute(PACK).addAttribute(NAME).addExpression(PACK_ID).build();

    /**
     * Depends on TYPE being initialised, so it must stay declared after it.
     */
    static final io.requery.android.EntityParceler<fi.jalriria.appdata.LinkEntity> PARCELER = new io.requery.android.EntityParceler<fi.jalriria.appdata.LinkEntity>(TYPE);

    /**
     * Value fields pair with PropertyState fields that the proxy uses, through each attribute's
     * state property, to track whether a value was loaded or changed.
     */
    private PropertyState idState;
    private int id;

    private PropertyState packState;
    private Pack pack;

    private PropertyState nameState;
    private java.lang.String name;

    /**
     * Created with TYPE for every instance; transient excludes it from Java serialization.
     */
    private final transient io.requery.proxy.EntityProxy<LinkEntity> proxy =
            new io.requery.proxy.EntityProxy<>(this, TYPE);;

    @Override
    public boolean equals(Object obj) {
        // True only for another LinkEntity with an equal proxy; field values are not compared
        // here.
        return obj instanceof fi.jalriria.appdata.LinkEntity && ((fi.jalriria.appdata.LinkEntity) obj).proxy.equals(proxy);
    }

    public java.lang.String getName() {
        // Reads through the proxy, not the field, so requery's state tracking applies; the result
        // can be null, since NAME is nullable.
        return proxy.get(NAME);
    }

    @Override
    public int hashCode() {
        // Proxy-based, which keeps it consistent with equals.
        return proxy.hashCode();
    }

    /* call toString() on the proxy */
    @Override
    public java.lang.String toString() {
        return proxy.toString();
    }

    // / Parcelable implementation ///
    public int describeContents() {
        // Zero because no file descriptors are placed in the parcel.
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Ignores flags and lets PARCELER write every attribute described by TYPE.
        PARCELER.writeToParcel(this, dest);
    }
}
