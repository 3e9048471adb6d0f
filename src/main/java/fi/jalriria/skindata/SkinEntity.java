/*
 * Maps a skin row to an Android Parcelable object through requery's runtime metadata. A static
 * block builds one attribute per column, each with typed accessors over a private field and a
 * PropertyState slot, then assembles them into TYPE, from which every instance's EntityProxy and
 * the parceler are made. The public getters never touch fields directly; they read through the
 * proxy by attribute, and equals, hashCode, toString and parceling go to the proxy or the
 * parceler. Static order matters: TYPE must exist before any instance or the parceler is created.
 */
package fi.jalriria.skindata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.android.EntityParceler;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Implements the Skin interface over stored columns; getWidth returns the skin_id column and
 * getSkinCount the price column, which is what SkinAccess and SkinPurchaseIntents act on.
 */
public class SkinEntity implements Skin, Persistable, Parcelable {

    /**
     * ID, SKIN_ID and PRICE are built with buildNumeric, so they carry NumericAttribute's query
     * operations, while the boolean columns use plain QueryAttribute.
     */
    public static final NumericAttribute<SkinEntity, Integer> ID;
    /**
     * Names the foreign-key column of the collection reference for queries; it has no property, so
     * no field is read or written through it, and it joins the type with addExpression rather than
     * as an attribute.
     */
    public static final QueryExpression<Integer> SKIN_COLLECTION_ID;
    /**
     * Object-valued side of the same column name, carrying the SkinCollection held in the
     * skinCollection field.
     */
    public static final QueryAttribute<SkinEntity, SkinCollection> SKIN_COLLECTION;
    public static final NumericAttribute<SkinEntity, Integer> SKIN_ID;
    public static final NumericAttribute<SkinEntity, Integer> PRICE;
    /**
     * Body-part flags, one boolean column each.
     */
    public static final QueryAttribute<SkinEntity, Boolean> HAS_HEAD;
    public static final QueryAttribute<SkinEntity, Boolean> HAS_BODY;
    public static final QueryAttribute<SkinEntity, Boolean> HAS_LEFT_ARM;
    public static final QueryAttribute<SkinEntity, Boolean> HAS_RIGHT_ARM;
    public static final QueryAttribute<SkinEntity, Boolean> HAS_LEFT_LEG;
    public static final QueryAttribute<SkinEntity, Boolean> HAS_RIGHT_LEG;
    /**
     * Entity metadata, assigned once near the end of the static block.
     */
    public static final Type<SkinEntity> TYPE;
    /**
     * Required by Android's Parcelable contract; it rebuilds entities through PARCEL_SERIALIZER.
     */
    public static final Parcelable.Creator<SkinEntity> CREATOR;
    /**
     * Package-private; converts whole entities to and from parcels using the attributes of TYPE.
     */
    static final EntityParceler<SkinEntity> PARCEL_SERIALIZER;

    /**
     * Per-attribute state slots that the proxy reads and writes only through the accessors
     * registered with setPropertyState; SKIN_COLLECTION_ID has none because it has no property.
     */
    private PropertyState idState;
    private PropertyState skinCollectionState;
    private PropertyState skinIdState;
    private PropertyState priceState;
    private PropertyState hasHeadState;
    private PropertyState hasBodyState;
    private PropertyState hasLeftArmState;
    private PropertyState hasRightArmState;
    private PropertyState hasLeftLegState;
    private PropertyState hasRightLegState;

    /**
     * Backing values, reached by the proxy through the property accessors; they keep Java defaults
     * of 0, null and false until set.
     */
    private int id;
    private SkinCollection skinCollection;
    private int skinId;
    private int price;

    private boolean hasHead;
    private boolean hasBody;
    private boolean hasLeftArm;
    private boolean hasRightArm;
    private boolean hasLeftLeg;
    private boolean hasRightLeg;

    /**
     * This proxy is built from TYPE when the instance is constructed, so TYPE must be
     * assigned before any SkinEntity exists. Being transient, Java serialization skips it; parcels
     * go through PARCEL_SERIALIZER instead.
     */
    private final transient EntityProxy<SkinEntity> entityProxy = new EntityProxy<>(this, SkinEntity.TYPE);

    // Persistence metadata: one attribute per column, then the entity type built from them
    static {
        // Each attribute below follows one pattern: a property giving typed and boxed access to a
        // private field, the recorded accessor name, a state accessor, then column flags, finished
        // with build or buildNumeric.
        AttributeBuilder idBuilder = new AttributeBuilder<>("id", int.class);
        idBuilder.setProperty(new IntProperty<SkinEntity>() {
            @Override
            public int getInt(SkinEntity entity) {
                return entity.id;
            }

            @Override
            public Integer get(SkinEntity entity) {
                // The boxed getter autoboxes the int field, so it never yields null even though
                // the attribute is declared nullable.
                return entity.id;
            }

            // The boxed setter ignores null, so a null value leaves the field as it was; for
            // example a new entity keeps id 0.
            @Override
            public void set(SkinEntity entity, Integer value) {
                if (value != null) {
                    entity.id = value;
                }
            }

            // The primitive setter writes any int unconditionally, with no null case to handle.
            @Override
            public void setInt(SkinEntity entity, int value) {
                entity.id = value;
            }
        });
        // Records getId as the accessor name for this attribute, matching the interface getter
        // defined below.
        idBuilder.setPropertyName("getId");
        idBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.idState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.idState = state;
            }
        });
        // Marked as the key, generated and read-only, so the database assigns the value;
        // SkinEntity itself has no public setter for id.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        // Nullable even though the field is an int; a null arriving through the boxed set is
        // dropped by the setter above.
        idBuilder.setNullable(true);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Column-only description of the collection foreign key: same name and referenced
        // attribute as SKIN_COLLECTION, but no property or state accessor.
        AttributeBuilder skinCollectionIdBuilder = new AttributeBuilder<>("skinCollection", int.class);
        skinCollectionIdBuilder.setGenerated(false);
        skinCollectionIdBuilder.setReadOnly(false);
        skinCollectionIdBuilder.setLazy(false);
        skinCollectionIdBuilder.setNullable(true);
        skinCollectionIdBuilder.setUnique(false);
        skinCollectionIdBuilder.setForeignKey(true);
        skinCollectionIdBuilder.setReferencedClass(SkinCollectionEntity.class);
        // The supplier defers reading SkinCollectionEntity.ID_ATTRIBUTE until asked, so this
        // static block does not need that class initialized first.
        skinCollectionIdBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return SkinCollectionEntity.ID_ATTRIBUTE;
            }
        });
        // Deleting or updating the referenced collection row cascades to its skins, and
        // CascadeAction.SAVE makes saving a skin also save its collection.
        skinCollectionIdBuilder.setDeleteAction(ReferentialAction.CASCADE);
        skinCollectionIdBuilder.setUpdateAction(ReferentialAction.CASCADE);
        skinCollectionIdBuilder.setCascadeAction(new CascadeAction[]{CascadeAction.SAVE});
        // Built with build rather than buildNumeric, giving the QueryExpression type declared for
        // SKIN_COLLECTION_ID.
        SKIN_COLLECTION_ID = skinCollectionIdBuilder.build();

        // Same column as SKIN_COLLECTION_ID, but with a property over the skinCollection field, so
        // the proxy can hold the whole collection object.
        AttributeBuilder skinCollectionBuilder = new AttributeBuilder<>("skinCollection", SkinCollection.class);
        skinCollectionBuilder.setProperty(new Property<SkinEntity, SkinCollection>() {
            @Override
            public SkinCollection get(SkinEntity instance) {
                return instance.skinCollection;
            }

            @Override
            public void set(SkinEntity instance, SkinCollection collection) {
                instance.skinCollection = collection;
            }
        });
        // getSkinCollection is the accessor name recorded for the proxy; the public getter in this
        // class is getCollection, which reads the same attribute.
        skinCollectionBuilder.setPropertyName("getSkinCollection");
        skinCollectionBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.skinCollectionState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.skinCollectionState = state;
            }
        });
        skinCollectionBuilder.setGenerated(false);
        skinCollectionBuilder.setReadOnly(false);
        skinCollectionBuilder.setLazy(false);
        skinCollectionBuilder.setNullable(true);
        skinCollectionBuilder.setUnique(false);
        skinCollectionBuilder.setForeignKey(true);
        skinCollectionBuilder.setReferencedClass(SkinCollectionEntity.class);
        skinCollectionBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return SkinCollectionEntity.ID_ATTRIBUTE;
            }
        });
        skinCollectionBuilder.setDeleteAction(ReferentialAction.CASCADE);
        skinCollectionBuilder.setUpdateAction(ReferentialAction.CASCADE);
        skinCollectionBuilder.setCascadeAction(new CascadeAction[]{CascadeAction.SAVE});
        // MANY_TO_ONE: several skins can reference one collection, and each skin holds at most
        // one.
        skinCollectionBuilder.setCardinality(Cardinality.MANY_TO_ONE);
        SKIN_COLLECTION = skinCollectionBuilder.build();

        // Column skin_id; getWidth below returns this value.
        AttributeBuilder skinIdBuilder = new AttributeBuilder<>("skin_id", int.class);
        skinIdBuilder.setProperty(new IntProperty<SkinEntity>() {
            @Override
            public int getInt(SkinEntity entity) {
                return entity.skinId;
            }

            @Override
            public Integer get(SkinEntity entity) {
                return entity.skinId;
            }

            @Override
            public void set(SkinEntity entity, Integer value) {
                if (value != null) {
                    entity.skinId = value;
                }
            }

            @Override
            public void setInt(SkinEntity entity, int value) {
                entity.skinId = value;
            }
        });
        // Recorded accessor name is getSkinId, while this class reads the column through getWidth.
        skinIdBuilder.setPropertyName("getSkinId");
        skinIdBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.skinIdState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.skinIdState = state;
            }
        });
        skinIdBuilder.setGenerated(false);
        skinIdBuilder.setReadOnly(false);
        skinIdBuilder.setLazy(false);
        skinIdBuilder.setNullable(true);
        skinIdBuilder.setUnique(false);
        SKIN_ID = skinIdBuilder.buildNumeric();

        // Price column; getSkinCount returns it, and SkinAccess treats zero as unlocked without
        // asking the purchase store.
        AttributeBuilder priceBuilder = new AttributeBuilder<>("price", int.class);
        priceBuilder.setProperty(new IntProperty<SkinEntity>() {
            @Override
            public int getInt(SkinEntity entity) {
                return entity.price;
            }

            @Override
            public Integer get(SkinEntity entity) {
                return entity.price;
            }

            @Override
            public void set(SkinEntity entity, Integer value) {
                if (value != null) {
                    entity.price = value;
                }
            }

            @Override
            public void setInt(SkinEntity entity, int value) {
                entity.price = value;
            }
        });
        // Recorded accessor name is getPrice; this class reads the column through getSkinCount.
        priceBuilder.setPropertyName("getPrice");
        priceBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.priceState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.priceState = state;
            }
        });
        priceBuilder.setGenerated(false);
        priceBuilder.setReadOnly(false);
        priceBuilder.setLazy(false);
        priceBuilder.setNullable(true);
        priceBuilder.setUnique(false);
        PRICE = priceBuilder.buildNumeric();

        // The six body-part flags use BooleanProperty with the same null-ignoring boxed setter,
        // and their recorded property names equal the field names.
        AttributeBuilder hasHeadBuilder = new AttributeBuilder<>("hasHead", boolean.class);
        hasHeadBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasHead;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasHead;
            }

            // A null Boolean leaves the flag at its previous value, false for a new entity.
            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasHead = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasHead = value;
            }
        });
        hasHeadBuilder.setPropertyName("hasHead");
        hasHeadBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasHeadState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasHeadState = state;
            }
        });
        hasHeadBuilder.setGenerated(false);
        hasHeadBuilder.setReadOnly(false);
        hasHeadBuilder.setLazy(false);
        hasHeadBuilder.setNullable(true);
        hasHeadBuilder.setUnique(false);
        HAS_HEAD = hasHeadBuilder.build();

        AttributeBuilder hasBodyBuilder = new AttributeBuilder<>("hasBody", boolean.class);
        hasBodyBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasBody;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasBody;
            }

            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasBody = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasBody = value;
            }
        });
        hasBodyBuilder.setPropertyName("hasBody");
        hasBodyBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasBodyState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasBodyState = state;
            }
        });
        hasBodyBuilder.setGenerated(false);
        hasBodyBuilder.setReadOnly(false);
        hasBodyBuilder.setLazy(false);
        hasBodyBuilder.setNullable(true);
        hasBodyBuilder.setUnique(false);
        HAS_BODY = hasBodyBuilder.build();

        AttributeBuilder hasLeftArmBuilder = new AttributeBuilder<>("hasLeftArm", boolean.class);
        hasLeftArmBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasLeftArm;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasLeftArm;
            }

            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasLeftArm = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasLeftArm = value;
            }
        });
        hasLeftArmBuilder.setPropertyName("hasLeftArm");
        hasLeftArmBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasLeftArmState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasLeftArmState = state;
            }
        });
        hasLeftArmBuilder.setGenerated(false);
        hasLeftArmBuilder.setReadOnly(false);
        hasLeftArmBuilder.setLazy(false);
        hasLeftArmBuilder.setNullable(true);
        hasLeftArmBuilder.setUnique(false);
        HAS_LEFT_ARM = hasLeftArmBuilder.build();

        AttributeBuilder hasRightArmBuilder = new AttributeBuilder<>("hasRightArm", boolean.class);
        hasRightArmBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasRightArm;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasRightArm;
            }

            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasRightArm = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasRightArm = value;
            }
        });
        hasRightArmBuilder.setPropertyName("hasRightArm");
        hasRightArmBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasRightArmState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasRightArmState = state;
            }
        });
        hasRightArmBuilder.setGenerated(false);
        hasRightArmBuilder.setReadOnly(false);
        hasRightArmBuilder.setLazy(false);
        hasRightArmBuilder.setNullable(true);
        hasRightArmBuilder.setUnique(false);
        HAS_RIGHT_ARM = hasRightArmBuilder.build();

        AttributeBuilder hasLeftLegBuilder = new AttributeBuilder<>("hasLeftLeg", boolean.class);
        hasLeftLegBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasLeftLeg;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasLeftLeg;
            }

            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasLeftLeg = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasLeftLeg = value;
            }
        });
        hasLeftLegBuilder.setPropertyName("hasLeftLeg");
        hasLeftLegBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasLeftLegState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasLeftLegState = state;
            }
        });
        hasLeftLegBuilder.setGenerated(false);
        hasLeftLegBuilder.setReadOnly(false);
        hasLeftLegBuilder.setLazy(false);
        hasLeftLegBuilder.setNullable(true);
        hasLeftLegBuilder.setUnique(false);
        HAS_LEFT_LEG = hasLeftLegBuilder.build();

        AttributeBuilder hasRightLegBuilder = new AttributeBuilder<>("hasRightLeg", boolean.class);
        hasRightLegBuilder.setProperty(new BooleanProperty<SkinEntity>() {
            @Override
            public boolean getBoolean(SkinEntity entity) {
                return entity.hasRightLeg;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasRightLeg;
            }

            @Override
            public void set(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasRightLeg = value;
                }
            }

            @Override
            public void setBoolean(SkinEntity entity, boolean value) {
                entity.hasRightLeg = value;
            }
        });
        hasRightLegBuilder.setPropertyName("hasRightLeg");
        hasRightLegBuilder.setPropertyState(new Property<SkinEntity, PropertyState>() {
            @Override
            public PropertyState get(SkinEntity instance) {
                return instance.hasRightLegState;
            }

            @Override
            public void set(SkinEntity instance, PropertyState state) {
                instance.hasRightLegState = state;
            }
        });
        hasRightLegBuilder.setGenerated(false);
        hasRightLegBuilder.setReadOnly(false);
        hasRightLegBuilder.setLazy(false);
        hasRightLegBuilder.setNullable(true);
        hasRightLegBuilder.setUnique(false);
        HAS_RIGHT_LEG = hasRightLegBuilder.build();

        // Entity named Skin with the Skin interface as its base type; it is cacheable, mutable and
        // backed by a table rather than a view.
        TypeBuilder typeBuilder = new TypeBuilder<>(SkinEntity.class, "Skin");
        typeBuilder.setBaseType(Skin.class);
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        // Supplies a new, empty SkinEntity whenever the metadata asks for one.
        typeBuilder.setFactory(new Supplier<SkinEntity>() {
            @Override
            public SkinEntity get() {
                return new SkinEntity();
            }
        });
        // Returns the instance's own proxy, so requery and the getters in this class share one
        // proxy and one set of states per entity.
        typeBuilder.setProxyProvider(new Function<SkinEntity, EntityProxy<SkinEntity>>() {
            @Override
            public EntityProxy<SkinEntity> apply(SkinEntity entity) {
                return entity.entityProxy;
            }
        });
        // All ten attributes that have properties are registered here, in no particular grouping.
        typeBuilder.addAttribute((Attribute) HAS_BODY);
        typeBuilder.addAttribute((Attribute) PRICE);
        typeBuilder.addAttribute((Attribute) HAS_RIGHT_ARM);
        typeBuilder.addAttribute((Attribute) HAS_RIGHT_LEG);
        typeBuilder.addAttribute((Attribute) SKIN_ID);
        typeBuilder.addAttribute((Attribute) SKIN_COLLECTION);
        typeBuilder.addAttribute((Attribute) HAS_LEFT_LEG);
        typeBuilder.addAttribute((Attribute) HAS_LEFT_ARM);
        typeBuilder.addAttribute((Attribute) ID);
        typeBuilder.addAttribute((Attribute) HAS_HEAD);
        // The foreign-key column joins as an expression, since it has no property to register as
        // an attribute.
        typeBuilder.addExpression(SKIN_COLLECTION_ID);
        // TYPE is assigned only after every attribute is built. Both the instance proxies
        // and PARCEL_SERIALIZER depend on it.
        TYPE = typeBuilder.build();

        // The creator looks up PARCEL_SERIALIZER only when a parcel is read, by which point the
        // static block has finished assigning it.
        CREATOR = new Parcelable.Creator<SkinEntity>() {
            @Override
            public SkinEntity createFromParcel(Parcel in) {
                return SkinEntity.PARCEL_SERIALIZER.readFromParcel(in);
            }

            @Override
            public SkinEntity[] newArray(int size) {
                // Returns an array of nulls of the requested size, as the Parcelable contract
                // expects.
                return new SkinEntity[size];
            }
        };
        // This reads TYPE, so it has to stay after that assignment.
        PARCEL_SERIALIZER = new EntityParceler<>(TYPE);
    }

    /**
     * Anything that is not a SkinEntity, null included, compares unequal; otherwise the two
     * proxies decide.
     */
    @Override
    public boolean equals(Object NumericAttribute) {
        return NumericAttribute instanceof SkinEntity && ((SkinEntity) NumericAttribute).entityProxy.equals(this.entityProxy);
    }

    /**
     * Reads id through the proxy by the ID attribute, which ends at the IntProperty getter above,
     * and unboxes it.
     */
    @Override
    public int getId() {
        return entityProxy.get(ID).intValue();
    }

    /**
     * Delegates to the same proxy as equals, so equal entities hash alike.
     */
    @Override
    public int hashCode() {
        return entityProxy.hashCode();
    }

    @Override
    public String toString() {
        return entityProxy.toString();
    }

    /**
     * Returns the skin_id column; the class stores no separate width.
     */
    @Override
    public int getWidth() {
        return entityProxy.get(SKIN_ID).intValue();
    }

    /**
     * The parceler writes the entity's values, and CREATOR reads them back through the same
     * parceler, so both sides stay in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int EntityProxy) {
        PARCEL_SERIALIZER.writeToParcel(this, parcel);
    }

    /**
     * May return null since the collection attribute is nullable; SkinAccess treats a null
     * collection as no restriction.
     */
    @Override
    public SkinCollection getCollection() {
        return entityProxy.get(SKIN_COLLECTION);
    }

    /**
     * Returns the price column. Example: price 0 lets SkinAccess count the skin as purchased and
     * makes SkinPurchaseIntents skip the skin branch; price 5 makes SkinAccess ask the store for a
     * SKIN purchase and SkinPurchaseIntents build a SKIN intent.
     */
    @Override
    public int getSkinCount() {
        return entityProxy.get(PRICE).intValue();
    }

    /**
     * Zero declares no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
