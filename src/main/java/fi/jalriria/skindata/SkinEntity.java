package fi.jalriria.skindata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.f_2;
import io.requery.h;
import io.requery.meta.e_2;
import io.requery.meta.o;
import io.requery.meta.q;
import io.requery.meta.r;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.i;
import io.requery.q.p;
import io.requery.q.y;
import io.requery.s.n.d_2;

/**
 * Persistent skin row that can also be passed between Android components as a Parcelable. Every
 * value getter reads through entityProxy using the static attribute constants, and equality,
 * hashing and text form come from entityProxy too.
 */
public class SkinEntity implements Skin, f_2, Parcelable {

    public static final o<SkinEntity, Integer> ID;
    /**
     * SKIN_COLLECTION_ID and SKIN_COLLECTION share the column name "skinCollection". The first
     * carries only the int key; the second carries the related SkinCollection object.
     */
    public static final r<Integer> SKIN_COLLECTION_ID;
    public static final q<SkinEntity, SkinCollection> SKIN_COLLECTION;
    public static final o<SkinEntity, Integer> SKIN_ID;
    public static final o<SkinEntity, Integer> PRICE;
    public static final q<SkinEntity, Boolean> HAS_HEAD;
    public static final q<SkinEntity, Boolean> HAS_BODY;
    public static final q<SkinEntity, Boolean> HAS_LEFT_ARM;
    public static final q<SkinEntity, Boolean> HAS_RIGHT_ARM;
    public static final q<SkinEntity, Boolean> HAS_LEFT_LEG;
    public static final q<SkinEntity, Boolean> HAS_RIGHT_LEG;
    public static final t<SkinEntity> DEFINITION;
    public static final Parcelable.Creator<SkinEntity> CREATOR;
    static final io.requery.n.b_2<SkinEntity> PARCEL_SERIALIZER;

    /**
     * There is one state slot per attribute. These slots are read and written only through the
     * accessors registered in the static block.
     */
    private a0 idState;
    private a0 skinCollectionState;
    private a0 skinIdState;
    private a0 priceState;
    private a0 hasHeadState;
    private a0 hasBodyState;
    private a0 hasLeftArmState;
    private a0 hasRightArmState;
    private a0 hasLeftLegState;
    private a0 hasRightLegState;

    /**
     * These fields are primitives, so a boxed null from the store leaves the current value in
     * place. A fresh instance therefore keeps 0 or false.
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
     * This proxy is built from DEFINITION when the instance is constructed, so DEFINITION must be
     * assigned before any SkinEntity exists. Being transient, Java serialization skips it; parcels
     * go through PARCEL_SERIALIZER instead.
     */
    private final transient i<SkinEntity> entityProxy = new i<>(this, SkinEntity.DEFINITION);

    // Persistence metadata: one attribute per column, then the entity type built from them
    static {
        io.requery.meta.b_2 idBuilder = new io.requery.meta.b_2<>("id", int.class);
        idBuilder.a(new p<SkinEntity>() {
            @Override
            public int a(SkinEntity entity) {
                return entity.id;
            }

            @Override
            public Integer get(SkinEntity entity) {
                return entity.id;
            }

            @Override
            public void a(SkinEntity entity, Integer value) {
                // A null is ignored rather than unboxed, because unboxing null into an int would
                // throw. The id keeps its prior value.
                if (value != null) {
                    entity.id = value;
                }
            }

            @Override
            public void a(SkinEntity entity, int value) {
                entity.id = value;
            }
        });
        idBuilder.d("getId");
        idBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.idState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.idState = state;
            }
        });
        idBuilder.c(true);
        idBuilder.b(true);
        idBuilder.f(true);
        idBuilder.d(false);
        idBuilder.e(true);
        idBuilder.g(false);
        ID = idBuilder.Q();

        // This is the key-only form of the collection link. No value accessor or state slot is
        // registered for it, unlike SKIN_COLLECTION below.
        io.requery.meta.b_2 skinCollectionIdBuilder = new io.requery.meta.b_2<>("skinCollection", int.class);
        skinCollectionIdBuilder.b(false);
        skinCollectionIdBuilder.f(false);
        skinCollectionIdBuilder.d(false);
        skinCollectionIdBuilder.e(true);
        skinCollectionIdBuilder.g(false);
        skinCollectionIdBuilder.a(true);
        skinCollectionIdBuilder.a(SkinCollectionEntity.class);
        // SkinCollectionEntity.ID_ATTRIBUTE is read only when get() is called, not while this
        // static block runs.
        skinCollectionIdBuilder.b(new d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return SkinCollectionEntity.ID_ATTRIBUTE;
            }
        });
        skinCollectionIdBuilder.a(h.CASCADE);
        skinCollectionIdBuilder.b(h.CASCADE);
        skinCollectionIdBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE});
        SKIN_COLLECTION_ID = skinCollectionIdBuilder.P();

        // This is the object form of the same link. Its settings mirror the key-only form except
        // for the accessors and the added relation kind, so change the two together.
        io.requery.meta.b_2 skinCollectionBuilder = new io.requery.meta.b_2<>("skinCollection", SkinCollection.class);
        skinCollectionBuilder.a(new y<SkinEntity, SkinCollection>() {
            @Override
            public SkinCollection get(SkinEntity instance) {
                return instance.skinCollection;
            }

            @Override
            public void a(SkinEntity instance, SkinCollection collection) {
                instance.skinCollection = collection;
            }
        });
        skinCollectionBuilder.d("getSkinCollection");
        skinCollectionBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.skinCollectionState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.skinCollectionState = state;
            }
        });
        skinCollectionBuilder.b(false);
        skinCollectionBuilder.f(false);
        skinCollectionBuilder.d(false);
        skinCollectionBuilder.e(true);
        skinCollectionBuilder.g(false);
        skinCollectionBuilder.a(true);
        skinCollectionBuilder.a(SkinCollectionEntity.class);
        skinCollectionBuilder.b(new d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return SkinCollectionEntity.ID_ATTRIBUTE;
            }
        });
        skinCollectionBuilder.a(h.CASCADE);
        skinCollectionBuilder.b(h.CASCADE);
        skinCollectionBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE});
        skinCollectionBuilder.a(e_2.MANY_TO_ONE);
        SKIN_COLLECTION = skinCollectionBuilder.P();

        // This column is named "skin_id", unlike the camel-case names used for the other columns.
        io.requery.meta.b_2 skinIdBuilder = new io.requery.meta.b_2<>("skin_id", int.class);
        skinIdBuilder.a(new p<SkinEntity>() {
            @Override
            public int a(SkinEntity entity) {
                return entity.skinId;
            }

            @Override
            public Integer get(SkinEntity entity) {
                return entity.skinId;
            }

            @Override
            public void a(SkinEntity entity, Integer value) {
                if (value != null) {
                    entity.skinId = value;
                }
            }

            @Override
            public void a(SkinEntity entity, int value) {
                entity.skinId = value;
            }
        });
        skinIdBuilder.d("getSkinId");
        skinIdBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.skinIdState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.skinIdState = state;
            }
        });
        skinIdBuilder.b(false);
        skinIdBuilder.f(false);
        skinIdBuilder.d(false);
        skinIdBuilder.e(true);
        skinIdBuilder.g(false);
        SKIN_ID = skinIdBuilder.Q();

        io.requery.meta.b_2 priceBuilder = new io.requery.meta.b_2<>("price", int.class);
        priceBuilder.a(new p<SkinEntity>() {
            @Override
            public int a(SkinEntity entity) {
                return entity.price;
            }

            @Override
            public Integer get(SkinEntity entity) {
                return entity.price;
            }

            @Override
            public void a(SkinEntity entity, Integer value) {
                if (value != null) {
                    entity.price = value;
                }
            }

            @Override
            public void a(SkinEntity entity, int value) {
                entity.price = value;
            }
        });
        priceBuilder.d("getPrice");
        priceBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.priceState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.priceState = state;
            }
        });
        priceBuilder.b(false);
        priceBuilder.f(false);
        priceBuilder.d(false);
        priceBuilder.e(true);
        priceBuilder.g(false);
        PRICE = priceBuilder.Q();

        io.requery.meta.b_2 hasHeadBuilder = new io.requery.meta.b_2<>("hasHead", boolean.class);
        hasHeadBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasHead;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasHead;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                // The same null rule as the int attributes applies here: a null Boolean leaves the
                // flag unchanged instead of throwing on unboxing.
                if (value != null) {
                    entity.hasHead = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasHead = value;
            }
        });
        hasHeadBuilder.d("hasHead");
        hasHeadBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasHeadState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasHeadState = state;
            }
        });
        hasHeadBuilder.b(false);
        hasHeadBuilder.f(false);
        hasHeadBuilder.d(false);
        hasHeadBuilder.e(true);
        hasHeadBuilder.g(false);
        HAS_HEAD = hasHeadBuilder.P();

        io.requery.meta.b_2 hasBodyBuilder = new io.requery.meta.b_2<>("hasBody", boolean.class);
        hasBodyBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasBody;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasBody;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasBody = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasBody = value;
            }
        });
        hasBodyBuilder.d("hasBody");
        hasBodyBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasBodyState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasBodyState = state;
            }
        });
        hasBodyBuilder.b(false);
        hasBodyBuilder.f(false);
        hasBodyBuilder.d(false);
        hasBodyBuilder.e(true);
        hasBodyBuilder.g(false);
        HAS_BODY = hasBodyBuilder.P();

        io.requery.meta.b_2 hasLeftArmBuilder = new io.requery.meta.b_2<>("hasLeftArm", boolean.class);
        hasLeftArmBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasLeftArm;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasLeftArm;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasLeftArm = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasLeftArm = value;
            }
        });
        hasLeftArmBuilder.d("hasLeftArm");
        hasLeftArmBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasLeftArmState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasLeftArmState = state;
            }
        });
        hasLeftArmBuilder.b(false);
        hasLeftArmBuilder.f(false);
        hasLeftArmBuilder.d(false);
        hasLeftArmBuilder.e(true);
        hasLeftArmBuilder.g(false);
        HAS_LEFT_ARM = hasLeftArmBuilder.P();

        io.requery.meta.b_2 hasRightArmBuilder = new io.requery.meta.b_2<>("hasRightArm", boolean.class);
        hasRightArmBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasRightArm;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasRightArm;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasRightArm = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasRightArm = value;
            }
        });
        hasRightArmBuilder.d("hasRightArm");
        hasRightArmBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasRightArmState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasRightArmState = state;
            }
        });
        hasRightArmBuilder.b(false);
        hasRightArmBuilder.f(false);
        hasRightArmBuilder.d(false);
        hasRightArmBuilder.e(true);
        hasRightArmBuilder.g(false);
        HAS_RIGHT_ARM = hasRightArmBuilder.P();

        io.requery.meta.b_2 hasLeftLegBuilder = new io.requery.meta.b_2<>("hasLeftLeg", boolean.class);
        hasLeftLegBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasLeftLeg;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasLeftLeg;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasLeftLeg = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasLeftLeg = value;
            }
        });
        hasLeftLegBuilder.d("hasLeftLeg");
        hasLeftLegBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasLeftLegState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasLeftLegState = state;
            }
        });
        hasLeftLegBuilder.b(false);
        hasLeftLegBuilder.f(false);
        hasLeftLegBuilder.d(false);
        hasLeftLegBuilder.e(true);
        hasLeftLegBuilder.g(false);
        HAS_LEFT_LEG = hasLeftLegBuilder.P();

        io.requery.meta.b_2 hasRightLegBuilder = new io.requery.meta.b_2<>("hasRightLeg", boolean.class);
        hasRightLegBuilder.a(new io.requery.q.a_2<SkinEntity>() {
            @Override
            public boolean b(SkinEntity entity) {
                return entity.hasRightLeg;
            }

            @Override
            public Boolean get(SkinEntity entity) {
                return entity.hasRightLeg;
            }

            @Override
            public void a(SkinEntity entity, Boolean value) {
                if (value != null) {
                    entity.hasRightLeg = value;
                }
            }

            @Override
            public void a(SkinEntity entity, boolean value) {
                entity.hasRightLeg = value;
            }
        });
        hasRightLegBuilder.d("hasRightLeg");
        hasRightLegBuilder.b(new y<SkinEntity, a0>() {
            @Override
            public a0 get(SkinEntity instance) {
                return instance.hasRightLegState;
            }

            @Override
            public void a(SkinEntity instance, a0 state) {
                instance.hasRightLegState = state;
            }
        });
        hasRightLegBuilder.b(false);
        hasRightLegBuilder.f(false);
        hasRightLegBuilder.d(false);
        hasRightLegBuilder.e(true);
        hasRightLegBuilder.g(false);
        HAS_RIGHT_LEG = hasRightLegBuilder.P();

        // The factory below always returns a new, empty SkinEntity. Its fields start at 0, null
        // and false until values are set.
        u typeBuilder = new u<>(SkinEntity.class, "Skin");
        typeBuilder.a(Skin.class);
        typeBuilder.a(true);
        typeBuilder.b(false);
        typeBuilder.c(false);
        typeBuilder.d(false);
        typeBuilder.e(false);
        typeBuilder.a(new d_2<SkinEntity>() {
            @Override
            public SkinEntity get() {
                return new SkinEntity();
            }
        });
        typeBuilder.a(new io.requery.s.n.b_2<SkinEntity, i<SkinEntity>>() {
            @Override
            public i<SkinEntity> a(SkinEntity entity) {
                return entity.entityProxy;
            }
        });
        // Every attribute constant must be added here. SKIN_COLLECTION_ID is added as well, so
        // both forms of the collection link belong to the type.
        typeBuilder.a((io.requery.meta.a_2) HAS_BODY);
        typeBuilder.a((io.requery.meta.a_2) PRICE);
        typeBuilder.a((io.requery.meta.a_2) HAS_RIGHT_ARM);
        typeBuilder.a((io.requery.meta.a_2) HAS_RIGHT_LEG);
        typeBuilder.a((io.requery.meta.a_2) SKIN_ID);
        typeBuilder.a((io.requery.meta.a_2) SKIN_COLLECTION);
        typeBuilder.a((io.requery.meta.a_2) HAS_LEFT_LEG);
        typeBuilder.a((io.requery.meta.a_2) HAS_LEFT_ARM);
        typeBuilder.a((io.requery.meta.a_2) ID);
        typeBuilder.a((io.requery.meta.a_2) HAS_HEAD);
        typeBuilder.a(SKIN_COLLECTION_ID);
        // DEFINITION is assigned only after every attribute is built. Both the instance proxies
        // and PARCEL_SERIALIZER depend on it.
        DEFINITION = typeBuilder.a();

        // CREATOR refers to PARCEL_SERIALIZER only when it is called, so creating it before the
        // serializer is assigned does not matter.
        CREATOR = new Parcelable.Creator<SkinEntity>() {
            @Override
            public SkinEntity createFromParcel(Parcel in) {
                return SkinEntity.PARCEL_SERIALIZER.a(in);
            }

            @Override
            public SkinEntity[] newArray(int size) {
                return new SkinEntity[size];
            }
        };
        // This reads DEFINITION, so it has to stay after that assignment.
        PARCEL_SERIALIZER = new io.requery.n.b_2<>(DEFINITION);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both delegate to entityProxy; change them together.
        return o instanceof SkinEntity && ((SkinEntity) o).entityProxy.equals(this.entityProxy);
    }

    @Override
    public int getId() {
        return entityProxy.a(ID).intValue();
    }

    @Override
    public int hashCode() {
        return entityProxy.hashCode();
    }

    @Override
    public String toString() {
        return entityProxy.toString();
    }

    @Override
    public int getWidth() {
        // This reads the skin_id column; no separate width attribute exists.
        return entityProxy.a(SKIN_ID).intValue();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is unused. Writing and CREATOR both go through PARCEL_SERIALIZER,
        // which keeps the parcel format symmetric.
        PARCEL_SERIALIZER.a(this, parcel);
    }

    @Override
    public SkinCollection getCollection() {
        return entityProxy.a(SKIN_COLLECTION);
    }

    @Override
    public int getSkinCount() {
        // This reads the price column. SkinAccess treats a value of 0 as unlocked without a
        // purchase.
        return entityProxy.a(PRICE).intValue();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }
}
