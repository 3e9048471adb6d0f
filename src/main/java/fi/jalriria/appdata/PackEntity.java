package fi.jalriria.appdata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.meta.n;
import io.requery.meta.o;
import io.requery.meta.s;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.p;
import io.requery.q.y;

import java.util.List;

/**
 * Entity for a pack: five scalar columns and four lists of related rows. Every getter reads
 * through proxy with an attribute constant instead of returning the field directly. The static
 * block below builds those constants.
 */
public class PackEntity implements Pack, io.requery.f_2, Parcelable {

    public static final io.requery.meta.a_2<PackEntity, List<Category>> categoryListAttribute;
    public static final s<PackEntity, String> descriptionAttribute;
    public static final s<PackEntity, String> fileNameAttribute;
    public static final o<PackEntity, Integer> idAttribute;
    public static final io.requery.meta.a_2<PackEntity, List<Link>> imageLinkListAttribute;
    public static final s<PackEntity, String> nameAttribute;
    public static final o<PackEntity, Integer> priceAttribute;
    public static final o<PackEntity, Integer> packTypeAttribute;
    public static final io.requery.meta.a_2<PackEntity, List<SubPack>> behaviorPacksAttribute;
    public static final io.requery.meta.a_2<PackEntity, List<SubPack>> resourcePacksAttribute;
    public static final io.requery.meta.a_2<PackEntity, List<Version>> versionListAttribute;

    /**
     * Built from the attribute constants at the end of the static block, so it is only assigned
     * once every attribute above exists.
     */
    public static final t<PackEntity> entityType;
    static final io.requery.n.b_2<PackEntity> parcelSerializer;
    public static final Parcelable.Creator<PackEntity> CREATOR;
    private a0 categoryListState;
    private a0 descriptionState;
    private a0 fileNameState;
    private a0 idState;
    private a0 imageLinkListState;
    private a0 nameState;
    private a0 priceState;
    private a0 packTypeState;
    private a0 behaviorPacksState;
    private a0 resourcePacksState;
    private a0 versionListState;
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
     * Reads entityType when an instance is constructed, so construction relies on the static block
     * having already assigned it.
     */
    private final transient io.requery.q.i<PackEntity> proxy = new io.requery.q.i<PackEntity>(this, entityType);

    /**
     * Equality and hashCode both come from proxy, so the two stay consistent. Null, or any object
     * that is not a PackEntity, is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PackEntity && ((PackEntity) obj).proxy.equals(this.proxy);
    }

    /**
     * Returns the behaviorPacks list; getSubPacks returns resourcePacks.
     */
    @Override
    public List<SubPack> getSubPackEntries() {
        return this.proxy.a(behaviorPacksAttribute);
    }

    @Override
    public String getDescription() {
        return this.proxy.a(descriptionAttribute);
    }

    /**
     * Returns the packType column. The value is unboxed with intValue, so a null from proxy throws
     * NullPointerException.
     */
    @Override
    public int getVersion() {
        return this.proxy.a(packTypeAttribute).intValue();
    }

    /**
     * Returns the fileName column; getName reads the name column.
     */
    @Override
    public String getTitle() {
        return this.proxy.a(fileNameAttribute);
    }

    /**
     * Unboxed with intValue, so a null from proxy throws NullPointerException.
     */
    @Override
    public int getId() {
        return this.proxy.a(idAttribute).intValue();
    }

    @Override
    public List<Link> getLinks() {
        return this.proxy.a(imageLinkListAttribute);
    }

    @Override
    public String getName() {
        return this.proxy.a(nameAttribute);
    }

    @Override
    public int hashCode() {
        return this.proxy.hashCode();
    }

    @Override
    public List<SubPack> getSubPacks() {
        // Returns the resourcePacks list; getSubPackEntries returns behaviorPacks.
        return this.proxy.a(resourcePacksAttribute);
    }

    @Override
    public String toString() {
        return this.proxy.toString();
    }

    /**
     * Returns the price column, unboxed like getId.
     */
    @Override
    public int getCount() {
        return this.proxy.a(priceAttribute).intValue();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All state goes through parcelSerializer, which is built from entityType; the flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcelSerializer.a(this, parcel);
    }

    static {
        // Order in this block matters. Each attribute is built and stored in its constant before
        // the type builder registers it. entityType has to exist before parcelSerializer is
        // created from it. Int columns end with Q(), string columns with R() and list attributes
        // with P().
        io.requery.meta.b_2 attributeBuilder = new io.requery.meta.b_2("id", Integer.TYPE);
        // Int accessor with both int and Integer forms. Passing a null Integer to the setter
        // throws NullPointerException when it is unboxed into packId.
        attributeBuilder.a(new p<PackEntity>() {
            @Override
            public int a(PackEntity entity) {
                return entity.packId;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.packId;
            }

            @Override
            public void a(PackEntity entity, Integer value) {
                entity.packId = value;
            }

            @Override
            public void a(PackEntity entity, int value) {
                entity.packId = value;
            }
        });
        attributeBuilder.d("getId");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity entity) {
                return entity.idState;
            }

            @Override
            public void a(PackEntity entity, a0 value) {
                entity.idState = value;
            }
        });
        attributeBuilder.c(true);
        attributeBuilder.b(true);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(false);
        attributeBuilder.g(false);
        idAttribute = attributeBuilder.Q();
        // attributeBuilder is reassigned for each attribute. The previous result is already held
        // in its constant, so nothing is lost.
        attributeBuilder = new n("categoryList", List.class, Category.class);
        attributeBuilder.a(new y<PackEntity, List<Category>>() {
            @Override
            public List<Category> get(PackEntity obj) {
                return obj.categoryList;
            }

            @Override
            public void a(PackEntity obj, List<Category> value) {
                obj.categoryList = value;
            }
        });
        attributeBuilder.d("getCategoryList");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.categoryListState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.categoryListState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE, io.requery.b_2.DELETE});
        attributeBuilder.a(io.requery.meta.e_2.MANY_TO_MANY);
        attributeBuilder.a(BaseEntity.class);
        // The inverse attribute comes back from get(), so CategoryEntity.PACKS is read only when
        // this is called, not while PackEntity is initializing.
        attributeBuilder.a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return CategoryEntity.PACKS;
            }
        });
        categoryListAttribute = attributeBuilder.P();
        attributeBuilder = new io.requery.meta.b_2("price", Integer.TYPE);
        attributeBuilder.a(new p<PackEntity>() {
            @Override
            public int a(PackEntity entity) {
                return entity.price;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.price;
            }

            @Override
            public void a(PackEntity entity, Integer value) {
                entity.price = value;
            }

            @Override
            public void a(PackEntity entity, int value) {
                entity.price = value;
            }
        });
        attributeBuilder.d("getPrice");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity entity) {
                return entity.priceState;
            }

            @Override
            public void a(PackEntity entity, a0 value) {
                entity.priceState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(false);
        attributeBuilder.d(false);
        attributeBuilder.e(false);
        attributeBuilder.g(false);
        priceAttribute = attributeBuilder.Q();

        // Same int accessor pattern as id and price. getVersion reads this attribute.
        attributeBuilder = new io.requery.meta.b_2("packType", Integer.TYPE);
        attributeBuilder.a(new p<PackEntity>() {
            @Override
            public int a(PackEntity entity) {
                return entity.packType;
            }

            @Override
            public Integer get(PackEntity entity) {
                return entity.packType;
            }

            @Override
            public void a(PackEntity entity, Integer value) {
                entity.packType = value;
            }

            @Override
            public void a(PackEntity entity, int value) {
                entity.packType = value;
            }
        });
        attributeBuilder.d("getPackType");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity entity) {
                return entity.packTypeState;
            }

            @Override
            public void a(PackEntity entity, a0 value) {
                entity.packTypeState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(false);
        attributeBuilder.d(false);
        attributeBuilder.e(false);
        attributeBuilder.g(false);
        packTypeAttribute = attributeBuilder.Q();

        // String attributes use plain object accessors, so a null value is stored as is with no
        // unboxing.
        io.requery.meta.b_2 stringAttributeBuilder = new io.requery.meta.b_2("fileName", String.class);
        stringAttributeBuilder.a(new y<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.fileName;
            }

            @Override
            public void a(PackEntity obj, String value) {
                obj.fileName = value;
            }
        });
        stringAttributeBuilder.d("getFileName");
        stringAttributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.fileNameState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.fileNameState = value;
            }
        });
        stringAttributeBuilder.b(false);
        stringAttributeBuilder.f(false);
        stringAttributeBuilder.d(false);
        stringAttributeBuilder.e(true);
        stringAttributeBuilder.g(false);
        fileNameAttribute = stringAttributeBuilder.R();
        stringAttributeBuilder = new io.requery.meta.b_2("name", String.class);
        stringAttributeBuilder.a(new y<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.name;
            }

            @Override
            public void a(PackEntity obj, String value) {
                obj.name = value;
            }
        });
        stringAttributeBuilder.d("getName");
        stringAttributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.nameState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.nameState = value;
            }
        });
        stringAttributeBuilder.b(false);
        stringAttributeBuilder.f(false);
        stringAttributeBuilder.d(false);
        stringAttributeBuilder.e(true);
        stringAttributeBuilder.g(false);
        nameAttribute = stringAttributeBuilder.R();
        stringAttributeBuilder = new io.requery.meta.b_2("description", String.class);
        stringAttributeBuilder.a(new y<PackEntity, String>() {
            @Override
            public String get(PackEntity obj) {
                return obj.description;
            }

            @Override
            public void a(PackEntity obj, String value) {
                obj.description = value;
            }
        });
        stringAttributeBuilder.d("getDescription");
        stringAttributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.descriptionState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.descriptionState = value;
            }
        });
        stringAttributeBuilder.b(false);
        stringAttributeBuilder.f(false);
        stringAttributeBuilder.d(false);
        stringAttributeBuilder.e(true);
        stringAttributeBuilder.g(false);
        descriptionAttribute = stringAttributeBuilder.R();
        attributeBuilder = new n("behaviorPacks", List.class, SubPack.class);
        attributeBuilder.a(new y<PackEntity, List<SubPack>>() {
            @Override
            public List<SubPack> get(PackEntity obj) {
                return obj.behaviorPacks;
            }

            @Override
            public void a(PackEntity obj, List<SubPack> value) {
                obj.behaviorPacks = value;
            }
        });
        attributeBuilder.d("getBehaviorPacks");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.behaviorPacksState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.behaviorPacksState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE, io.requery.b_2.DELETE});
        attributeBuilder.a(io.requery.meta.e_2.ONE_TO_MANY);
        // Supplied through get() rather than read here. SubPackEntity's static block also reaches
        // PackEntity.idAttribute only through a get(), so neither class needs the other
        // initialized first.
        attributeBuilder.a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return SubPackEntity.parentAttribute;
            }
        });
        behaviorPacksAttribute = attributeBuilder.P();
        attributeBuilder = new n("resourcePacks", List.class, SubPack.class);
        attributeBuilder.a(new y<PackEntity, List<SubPack>>() {
            @Override
            public List<SubPack> get(PackEntity obj) {
                return obj.resourcePacks;
            }

            @Override
            public void a(PackEntity obj, List<SubPack> value) {
                obj.resourcePacks = value;
            }
        });
        attributeBuilder.d("getResourcePacks");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.resourcePacksState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.resourcePacksState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE, io.requery.b_2.DELETE});
        attributeBuilder.a(io.requery.meta.e_2.ONE_TO_MANY);
        attributeBuilder.a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return SubPackEntity.parentAttribute;
            }
        });
        resourcePacksAttribute = attributeBuilder.P();
        attributeBuilder = new n("imageLinkList", List.class, Link.class);
        attributeBuilder.a(new y<PackEntity, List<Link>>() {
            @Override
            public List<Link> get(PackEntity obj) {
                return obj.imageLinkList;
            }

            @Override
            public void a(PackEntity obj, List<Link> value) {
                obj.imageLinkList = value;
            }
        });
        attributeBuilder.d("getImageLinkList");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.imageLinkListState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.imageLinkListState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE, io.requery.b_2.DELETE});
        attributeBuilder.a(io.requery.meta.e_2.ONE_TO_MANY);
        attributeBuilder.a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return LinkEntity.PACK;
            }
        });
        imageLinkListAttribute = attributeBuilder.P();
        attributeBuilder = new n("versionList", List.class, Version.class);
        attributeBuilder.a(new y<PackEntity, List<Version>>() {
            @Override
            public List<Version> get(PackEntity obj) {
                return obj.versionList;
            }

            @Override
            public void a(PackEntity obj, List<Version> value) {
                obj.versionList = value;
            }
        });
        attributeBuilder.d("getVersionList");
        attributeBuilder.b(new y<PackEntity, a0>() {
            @Override
            public a0 get(PackEntity obj) {
                return obj.versionListState;
            }

            @Override
            public void a(PackEntity obj, a0 value) {
                obj.versionListState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(true);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE, io.requery.b_2.DELETE});
        attributeBuilder.a(io.requery.meta.e_2.ONE_TO_MANY);
        attributeBuilder.a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return VersionEntity.PACK;
            }
        });
        versionListAttribute = attributeBuilder.P();
        // Entity type named "Pack", tied to the Pack interface.
        u typeBuilder = new u(PackEntity.class, "Pack");
        typeBuilder.a(Pack.class);
        typeBuilder.a(true);
        typeBuilder.b(false);
        typeBuilder.c(false);
        typeBuilder.d(false);
        typeBuilder.e(false);
        // Factory for fresh instances. Each call makes a new PackEntity with its own proxy.
        typeBuilder.a(new io.requery.s.n.d_2<PackEntity>() {
            @Override
            public PackEntity get() {
                return new PackEntity();
            }
        });
        // Lets the type reach each instance's proxy, the same object that equals and hashCode use.
        typeBuilder.a(new io.requery.s.n.b_2<PackEntity, io.requery.q.i<PackEntity>>() {
            @Override
            public io.requery.q.i<PackEntity> a(PackEntity entity) {
                return entity.proxy;
            }
        });
        // Registration order differs from declaration order. Every constant is already assigned by
        // this point, so no null attribute is registered.
        typeBuilder.a(imageLinkListAttribute);
        typeBuilder.a((io.requery.meta.a_2) priceAttribute);
        typeBuilder.a((io.requery.meta.a_2) descriptionAttribute);
        typeBuilder.a(versionListAttribute);
        typeBuilder.a(behaviorPacksAttribute);
        typeBuilder.a((io.requery.meta.a_2) idAttribute);
        typeBuilder.a(resourcePacksAttribute);
        typeBuilder.a((io.requery.meta.a_2) fileNameAttribute);
        typeBuilder.a((io.requery.meta.a_2) packTypeAttribute);
        typeBuilder.a(categoryListAttribute);
        typeBuilder.a((io.requery.meta.a_2) nameAttribute);
        entityType = typeBuilder.a();
        // CREATOR is assigned before parcelSerializer. This works because createFromParcel reads
        // parcelSerializer only when called, after this block has finished.
        CREATOR = new Parcelable.Creator<PackEntity>() {
            @Override
            public PackEntity createFromParcel(Parcel source) {
                return PackEntity.parcelSerializer.a(source);
            }

            @Override
            public PackEntity[] newArray(int size) {
                return new PackEntity[size];
            }
        };
        // Must follow the entityType assignment, since it is constructed from it.
        parcelSerializer = new io.requery.n.b_2<>(entityType);
    }
}
