/*
 * Maps a pack row and its related lists for requery, and lets instances travel through Android
 * parcels. The static block builds one attribute per column or relation. Each attribute is wired
 * to a private field and a PropertyState field through anonymous accessors, and all of them are
 * then registered in entityType. Every instance owns an EntityProxy over entityType, and the
 * interface getters, equals, hashCode and toString all go through that proxy rather than the
 * fields. Parceling goes through parcelSerializer, which is built last from entityType, and
 * CREATOR reads instances back through it.
 */
package fi.jalriria.appdata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.meta.ListAttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;

import java.util.List;

/**
 * Parcelable is met by delegating to requery's EntityParceler, and Persistable marks the class as
 * a requery entity.
 */
public class PackEntity implements Pack, io.requery.Persistable, Parcelable {

    /**
     * Attribute metadata, one constant per mapped column or relation. Each is assigned exactly
     * once in the static block, and queries and the proxy use it to address that value.
     */
    public static final io.requery.meta.Attribute<PackEntity, List<Category>> categoryListAttribute;
    public static final StringAttribute<PackEntity, String> descriptionAttribute;
    public static final StringAttribute<PackEntity, String> fileNameAttribute;
    public static final NumericAttribute<PackEntity, Integer> idAttribute;
    public static final io.requery.meta.Attribute<PackEntity, List<Link>> imageLinkListAttribute;
    public static final StringAttribute<PackEntity, String> nameAttribute;
    public static final NumericAttribute<PackEntity, Integer> priceAttribute;
    public static final NumericAttribute<PackEntity, Integer> packTypeAttribute;
    public static final io.requery.meta.Attribute<PackEntity, List<SubPack>> behaviorPacksAttribute;
    public static final io.requery.meta.Attribute<PackEntity, List<SubPack>> resourcePacksAttribute;
    public static final io.requery.meta.Attribute<PackEntity, List<Version>> versionListAttribute;

    /**
     * Metadata for the whole entity, assembled from the attributes above. The proxy field of every
     * instance is created against it, so it must be set before any instance exists; class
     * initialization guarantees this.
     */
    public static final Type<PackEntity> entityType;
    /**
     * Converts entities to and from Parcels using the attributes in entityType; both writeToParcel
     * and CREATOR go through it.
     */
    static final io.requery.android.EntityParceler<PackEntity> parcelSerializer;
    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PackEntity> CREATOR;
    /**
     * Per-attribute requery state, such as whether each value is loaded or modified, read and
     * written only through the state accessors registered in the static block.
     */
    private PropertyState categoryListState;
    private PropertyState descriptionState;
    private PropertyState fileNameState;
    private PropertyState idState;
    private PropertyState imageLinkListState;
    private PropertyState nameState;
    private PropertyState priceState;
    private PropertyState packTypeState;
    private PropertyState behaviorPacksState;
    private PropertyState resourcePacksState;
    private PropertyState versionListState;
    /**
     * Backing fields for the attributes. The property accessors in the static block are the only
     * code here that reads or writes them, and packId holds the id column.
     */
    private List<SubPack> behaviorPacks;
    private List<Category> categoryList;
    private String description;
    private String fileName;
    private List<Link> imageLinkList;
    private String name;
    private int packId;
    private int packType;
    private int price;
    private List<SubPack> resourcePacks;
    private List<Version> versionList;
    /**
     * Per-instance requery proxy holding this entity's state. Being transient keeps it out of Java
     * serialization, and the proxy provider in the static block hands this same object to the
     * entity store.
     */
    private final transient io.requery.proxy.EntityProxy<PackEntity> proxy = new io.requery.proxy.EntityProxy<PackEntity>(this, entityType);

    @Override
    public boolean equals(Object obj) {
        // Two packs are equal only when both are PackEntity instances and their proxies compare
        // equal. hashCode delegates to the same proxy, so the two must be changed together to keep
        // the equals/hashCode contract.
        return obj instanceof PackEntity && ((PackEntity) obj).proxy.equals(this.proxy);
    }

    /**
     * Returns the behaviorPacks relation, not resourcePacks; getSubPacks below returns the other
     * list.
     */
    @Override
    public List<SubPack> getSubPackEntries() {
        return this.proxy.get(behaviorPacksAttribute);
    }

    @Override
    public String getDescription() {
        return this.proxy.get(descriptionAttribute);
    }

    /**
     * Returns the packType column as an int; the proxy yields an Integer that is unboxed here.
     */
    @Override
    public int getVersion() {
        return this.proxy.get(packTypeAttribute).intValue();
    }

    /**
     * Returns the fileName column, not name; getName returns that one.
     */
    @Override
    public String getTitle() {
        return this.proxy.get(fileNameAttribute);
    }

    /**
     * Returns the generated key as an int; the backing field packId starts at Java's default of 0
     * until a value is set through the id property.
     */
    @Override
    public int getId() {
        return this.proxy.get(idAttribute).intValue();
    }

    @Override
    public List<Link> getLinks() {
        // Image link list, mapped one-to-many to LinkEntity.PACK.
        return this.proxy.get(imageLinkListAttribute);
    }

    @Override
    public String getName() {
        return this.proxy.get(nameAttribute);
    }

    @Override
    public int hashCode() {
        return this.proxy.hashCode();
    }

    /**
     * Returns the resourcePacks relation.
     */
    @Override
    public List<SubPack> getSubPacks() {
        return this.proxy.get(resourcePacksAttribute);
    }

    @Override
    public String toString() {
        return this.proxy.toString();
    }

    /**
     * Returns the price column as an int.
     */
    @Override
    public int getCount() {
        return this.proxy.get(priceAttribute).intValue();
    }

    /**
     * Zero tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates the whole write to parcelSerializer; the flags argument i is not passed on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcelSerializer.writeToParcel(this, parcel);
    }

    static {
        // Order in this block matters. Each attribute is built and stored in its constant before
        // the type builder registers it. entityType has to exist before parcelSerializer is
        // created from it. Int columns end with buildNumeric(), string columns with buildString()
        // and list attributes with build().
        io.requery.meta.AttributeBuilder attributeBuilder = new io.requery.meta.AttributeBuilder("id", Integer.TYPE);
        // The id property offers both boxed and primitive accessors so requery can use
        // getInt/setInt without boxing; all four read or write packId.
        attributeBuilder.setProperty(new IntProperty<PackEntity>() {
            @Override
            public int getInt(PackEntity entity) {
                return entity.packId;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.packId;
            }

            @Override
            public void set(PackEntity entity, Integer value) {
                // Unboxing here throws NullPointerException for a null value, which matches
                // setNullable(false) below.
                entity.packId = value;
            }

            @Override
            public void setInt(PackEntity entity, int value) {
                entity.packId = value;
            }
        });
        attributeBuilder.setPropertyName("getId");
        // Keeps the id's PropertyState in idState; every attribute gets a matching get/set pair
        // like this.
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity entity) {
                return entity.idState;
            }

            @Override
            public void set(PackEntity entity, PropertyState value) {
                entity.idState = value;
            }
        });
        // The id is the primary key and is generated by the database; as a read-only attribute it
        // has no setter in this class.
        attributeBuilder.setKey(true);
        attributeBuilder.setGenerated(true);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(false);
        attributeBuilder.setUnique(false);
        idAttribute = attributeBuilder.buildNumeric();
        // The same attributeBuilder variable is reused for each attribute, so every setting must
        // come before that attribute's build call. A setter called after it would configure the
        // next attribute instead.
        attributeBuilder = new ListAttributeBuilder("categoryList", List.class, Category.class);
        attributeBuilder.setProperty(new Property<PackEntity, List<Category>>() {
            @Override
            public List<Category> get(PackEntity obj) {
                return obj.categoryList;
            }

            @Override
            public void set(PackEntity obj, List<Category> value) {
                obj.categoryList = value;
            }
        });
        attributeBuilder.setPropertyName("getCategoryList");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.categoryListState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.categoryListState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        // SAVE and DELETE cascades pass saves and deletes of a pack on to this relation.
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE, io.requery.CascadeAction.DELETE});
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.MANY_TO_MANY);
        attributeBuilder.setReferencedClass(BaseEntity.class);
        // The mapped attribute is wrapped in a Supplier, so CategoryEntity.PACKS is read only when
        // requery calls get(), not while this static block runs.
        attributeBuilder.setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return CategoryEntity.PACKS;
            }
        });
        categoryListAttribute = attributeBuilder.build();
        // price and packType are non-nullable, writable int columns built like id, but they are
        // neither key nor generated.
        attributeBuilder = new io.requery.meta.AttributeBuilder("price", Integer.TYPE);
        attributeBuilder.setProperty(new IntProperty<PackEntity>() {
            @Override
            public int getInt(PackEntity entity) {
                return entity.price;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.price;
            }

            @Override
            public void set(PackEntity entity, Integer value) {
                entity.price = value;
            }

            @Override
            public void setInt(PackEntity entity, int value) {
                entity.price = value;
            }
        });
        attributeBuilder.setPropertyName("getPrice");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity entity) {
                return entity.priceState;
            }

            @Override
            public void set(PackEntity entity, PropertyState value) {
                entity.priceState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(false);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(false);
        attributeBuilder.setUnique(false);
        priceAttribute = attributeBuilder.buildNumeric();

        attributeBuilder = new io.requery.meta.AttributeBuilder("packType", Integer.TYPE);
        attributeBuilder.setProperty(new IntProperty<PackEntity>() {
            @Override
            public int getInt(PackEntity entity) {
                return entity.packType;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.packType;
            }

            @Override
            public void set(PackEntity entity, Integer value) {
                entity.packType = value;
            }

            @Override
            public void setInt(PackEntity entity, int value) {
                entity.packType = value;
            }
        });
        attributeBuilder.setPropertyName("getPackType");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity entity) {
                return entity.packTypeState;
            }

            @Override
            public void set(PackEntity entity, PropertyState value) {
                entity.packTypeState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(false);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(false);
        attributeBuilder.setUnique(false);
        packTypeAttribute = attributeBuilder.buildNumeric();

        // String columns use a separate builder variable and end in buildString(), which yields
        // the StringAttribute type of the constants above.
        io.requery.meta.AttributeBuilder stringAttributeBuilder = new io.requery.meta.AttributeBuilder("fileName", String.class);
        stringAttributeBuilder.setProperty(new Property<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.fileName;
            }

            @Override
            public void set(PackEntity obj, String value) {
                obj.fileName = value;
            }
        });
        stringAttributeBuilder.setPropertyName("getFileName");
        stringAttributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.fileNameState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.fileNameState = value;
            }
        });
        stringAttributeBuilder.setGenerated(false);
        stringAttributeBuilder.setReadOnly(false);
        stringAttributeBuilder.setLazy(false);
        // fileName, name and description are all nullable, so getTitle, getName and getDescription
        // may return null.
        stringAttributeBuilder.setNullable(true);
        stringAttributeBuilder.setUnique(false);
        fileNameAttribute = stringAttributeBuilder.buildString();
        stringAttributeBuilder = new io.requery.meta.AttributeBuilder("name", String.class);
        stringAttributeBuilder.setProperty(new Property<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.name;
            }

            @Override
            public void set(PackEntity obj, String value) {
                obj.name = value;
            }
        });
        stringAttributeBuilder.setPropertyName("getName");
        stringAttributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.nameState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.nameState = value;
            }
        });
        stringAttributeBuilder.setGenerated(false);
        stringAttributeBuilder.setReadOnly(false);
        stringAttributeBuilder.setLazy(false);
        stringAttributeBuilder.setNullable(true);
        stringAttributeBuilder.setUnique(false);
        nameAttribute = stringAttributeBuilder.buildString();
        stringAttributeBuilder = new io.requery.meta.AttributeBuilder("description", String.class);
        stringAttributeBuilder.setProperty(new Property<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.description;
            }

            @Override
            public void set(PackEntity obj, String value) {
                obj.description = value;
            }
        });
        stringAttributeBuilder.setPropertyName("getDescription");
        stringAttributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.descriptionState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.descriptionState = value;
            }
        });
        stringAttributeBuilder.setGenerated(false);
        stringAttributeBuilder.setReadOnly(false);
        stringAttributeBuilder.setLazy(false);
        stringAttributeBuilder.setNullable(true);
        stringAttributeBuilder.setUnique(false);
        descriptionAttribute = stringAttributeBuilder.buildString();
        // behaviorPacks and resourcePacks are both one-to-many SubPack lists, and both name
        // SubPackEntity.parentAttribute as their mapped side.
        attributeBuilder = new ListAttributeBuilder("behaviorPacks", List.class, SubPack.class);
        attributeBuilder.setProperty(new Property<PackEntity, List<SubPack>>() {
            @Override
            public List<SubPack> get(PackEntity obj) {
                return obj.behaviorPacks;
            }

            @Override
            public void set(PackEntity obj, List<SubPack> value) {
                obj.behaviorPacks = value;
            }
        });
        attributeBuilder.setPropertyName("getBehaviorPacks");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.behaviorPacksState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.behaviorPacksState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE, io.requery.CascadeAction.DELETE});
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.ONE_TO_MANY);
        // Resolved lazily. SubPackEntity's static block also reaches PackEntity.idAttribute only
        // through a Supplier, so neither class forces the other to initialize mid-build.
        attributeBuilder.setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return SubPackEntity.parentAttribute;
            }
        });
        behaviorPacksAttribute = attributeBuilder.build();
        attributeBuilder = new ListAttributeBuilder("resourcePacks", List.class, SubPack.class);
        attributeBuilder.setProperty(new Property<PackEntity, List<SubPack>>() {
            @Override
            public List<SubPack> get(PackEntity obj) {
                return obj.resourcePacks;
            }

            @Override
            public void set(PackEntity obj, List<SubPack> value) {
                obj.resourcePacks = value;
            }
        });
        attributeBuilder.setPropertyName("getResourcePacks");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.resourcePacksState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.resourcePacksState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE, io.requery.CascadeAction.DELETE});
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.ONE_TO_MANY);
        attributeBuilder.setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return SubPackEntity.parentAttribute;
            }
        });
        resourcePacksAttribute = attributeBuilder.build();
        // Link list, one-to-many with the same SAVE and DELETE cascade, mapped to LinkEntity.PACK.
        attributeBuilder = new ListAttributeBuilder("imageLinkList", List.class, Link.class);
        attributeBuilder.setProperty(new Property<PackEntity, List<Link>>() {
            @Override
            public List<Link> get(PackEntity obj) {
                return obj.imageLinkList;
            }

            @Override
            public void set(PackEntity obj, List<Link> value) {
                obj.imageLinkList = value;
            }
        });
        attributeBuilder.setPropertyName("getImageLinkList");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.imageLinkListState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.imageLinkListState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE, io.requery.CascadeAction.DELETE});
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.ONE_TO_MANY);
        attributeBuilder.setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return LinkEntity.PACK;
            }
        });
        imageLinkListAttribute = attributeBuilder.build();
        // Version list, one-to-many with SAVE and DELETE cascade, mapped to VersionEntity.PACK.
        attributeBuilder = new ListAttributeBuilder("versionList", List.class, Version.class);
        attributeBuilder.setProperty(new Property<PackEntity, List<Version>>() {
            @Override
            public List<Version> get(PackEntity obj) {
                return obj.versionList;
            }

            @Override
            public void set(PackEntity obj, List<Version> value) {
                obj.versionList = value;
            }
        });
        attributeBuilder.setPropertyName("getVersionList");
        attributeBuilder.setPropertyState(new Property<PackEntity, PropertyState>() {
            @Override
            public PropertyState get(PackEntity obj) {
                return obj.versionListState;
            }

            @Override
            public void set(PackEntity obj, PropertyState value) {
                obj.versionListState = value;
            }
        });
        attributeBuilder.setGenerated(false);
        attributeBuilder.setReadOnly(true);
        attributeBuilder.setLazy(false);
        attributeBuilder.setNullable(true);
        attributeBuilder.setUnique(false);
        attributeBuilder.setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE, io.requery.CascadeAction.DELETE});
        attributeBuilder.setCardinality(io.requery.meta.Cardinality.ONE_TO_MANY);
        attributeBuilder.setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
            @Override
            public io.requery.meta.Attribute get() {
                return VersionEntity.PACK;
            }
        });
        versionListAttribute = attributeBuilder.build();
        // Registers the entity under the name Pack, with Pack as its base type.
        TypeBuilder typeBuilder = new TypeBuilder(PackEntity.class, "Pack");
        typeBuilder.setBaseType(Pack.class);
        // Cacheable lets requery keep instances in its entity cache by key. The type is mutable,
        // writable and stateful, and it is a table, not a view.
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        // Factory that requery calls for an empty instance, for example when reading a row, before
        // filling it through the property accessors.
        typeBuilder.setFactory(new io.requery.util.function.Supplier<PackEntity>() {
            @Override
            public PackEntity get() {
                return new PackEntity();
            }
        });
        // Hands requery each instance's own proxy, so the store and the getters share one state.
        typeBuilder.setProxyProvider(new io.requery.util.function.Function<PackEntity, io.requery.proxy.EntityProxy<PackEntity>>() {
            @Override
            public io.requery.proxy.EntityProxy<PackEntity> apply(PackEntity entity) {
                return entity.proxy;
            }
        });
        // All eleven attributes are added; numeric and string attributes are cast to the raw
        // Attribute type to fit addAttribute's parameter.
        typeBuilder.addAttribute(imageLinkListAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) priceAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) descriptionAttribute);
        typeBuilder.addAttribute(versionListAttribute);
        typeBuilder.addAttribute(behaviorPacksAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) idAttribute);
        typeBuilder.addAttribute(resourcePacksAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) fileNameAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) packTypeAttribute);
        typeBuilder.addAttribute(categoryListAttribute);
        typeBuilder.addAttribute((io.requery.meta.Attribute) nameAttribute);
        entityType = typeBuilder.build();
        // CREATOR is assigned before parcelSerializer. This order works because createFromParcel
        // reads parcelSerializer only when called, which is after class initialization has
        // finished.
        CREATOR = new Parcelable.Creator<PackEntity>() {
            @Override
            public PackEntity createFromParcel(Parcel source) {
                return PackEntity.parcelSerializer.readFromParcel(source);
            }

            @Override
            public PackEntity[] newArray(int size) {
                // Standard Parcelable array factory; its elements start as null.
                return new PackEntity[size];
            }
        };
        parcelSerializer = new io.requery.android.EntityParceler<>(entityType);
    }
}
