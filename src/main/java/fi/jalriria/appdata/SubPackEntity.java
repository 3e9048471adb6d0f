package fi.jalriria.appdata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.meta.o;
import io.requery.meta.q;
import io.requery.meta.r;
import io.requery.meta.s;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.p;
import io.requery.q.y;

/**
 * Sub pack row linked to its owning Pack through the two "parent" attributes. Getters read through
 * proxy, as in PackEntity.
 */
public class SubPackEntity implements SubPack, io.requery.f_2, Parcelable {

    public static final q<SubPackEntity, Pack> parentAttribute;
    public static final r<Integer> parentIdAttribute;
    public static final s<SubPackEntity, String> uuidAttribute;
    public static final s<SubPackEntity, String> versionAttribute;
    public static final o<SubPackEntity, Integer> idAttribute;
    public static final t<SubPackEntity> entityType;
    static final io.requery.n.b_2<SubPackEntity> parcelSerializer;
    public static final Parcelable.Creator<SubPackEntity> CREATOR;
    private a0 idState;
    private a0 parentState;
    private a0 uuidState;
    private a0 versionState;
    private Pack parent;
    /**
     * Holds this sub pack's own id, mapped as the "id" attribute, not the parent pack's id.
     */
    private int packId;
    private String uuid;
    private String version;
    /**
     * Reads entityType on construction, so it relies on the static block having assigned it.
     */
    private final transient io.requery.q.i<SubPackEntity> proxy = new io.requery.q.i<SubPackEntity>(this, entityType);

    /**
     * Equality and hashCode both delegate to proxy. Null or any non-SubPackEntity is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SubPackEntity) && ((SubPackEntity) obj).proxy.equals(this.proxy);
    }

    @Override
    public String getUuid() {
        return this.proxy.a(uuidAttribute);
    }

    @Override
    public String getVersion() {
        return this.proxy.a(versionAttribute);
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
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    static {
        io.requery.meta.b_2 attributeBuilder = new io.requery.meta.b_2("id", Integer.TYPE);
        attributeBuilder.a(new p<SubPackEntity>() {
            @Override
            public int a(SubPackEntity entity) {
                return entity.packId;
            }

            @Override
            public Integer get(SubPackEntity entity) {
                return entity.packId;
            }

            @Override
            public void a(SubPackEntity entity, Integer value) {
                entity.packId = value;
            }

            @Override
            public void a(SubPackEntity entity, int value) {
                entity.packId = value;
            }
        });
        attributeBuilder.d("getId");
        attributeBuilder.b(new y<SubPackEntity, a0>() {
            @Override
            public a0 get(SubPackEntity entity) {
                return entity.idState;
            }

            @Override
            public void a(SubPackEntity entity, a0 value) {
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
        // A second attribute also named "parent", typed int, for the parent's id. Unlike
        // parentAttribute below, it gets no field or state accessor.
        io.requery.meta.b_2 parentIdBuilder = new io.requery.meta.b_2("parent", Integer.TYPE);
        parentIdBuilder.b(false);
        parentIdBuilder.f(false);
        parentIdBuilder.d(false);
        parentIdBuilder.e(true);
        parentIdBuilder.g(false);
        parentIdBuilder.a(true);
        parentIdBuilder.a(PackEntity.class);
        // The referenced attribute is returned from get(), so PackEntity.idAttribute is read on
        // demand. That lets the two classes' static blocks refer to each other.
        parentIdBuilder.b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return PackEntity.idAttribute;
            }
        });
        // These CASCADE settings and the SAVE cascade match parentAttribute's; both attributes
        // describe the same link.
        parentIdBuilder.a(io.requery.h.CASCADE);
        parentIdBuilder.b(io.requery.h.CASCADE);
        parentIdBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE});
        parentIdAttribute = parentIdBuilder.P();

        // Object side of the link. PackEntity's behaviorPacks and resourcePacks lists both name
        // this attribute as their inverse.
        attributeBuilder = new io.requery.meta.b_2("parent", Pack.class);
        attributeBuilder.a(new y<SubPackEntity, Pack>() {
            @Override
            public Pack get(SubPackEntity obj) {
                return obj.parent;
            }

            @Override
            public void a(SubPackEntity obj, Pack value) {
                obj.parent = value;
            }
        });
        attributeBuilder.d("getParent");
        attributeBuilder.b(new y<SubPackEntity, a0>() {
            @Override
            public a0 get(SubPackEntity obj) {
                return obj.parentState;
            }

            @Override
            public void a(SubPackEntity obj, a0 value) {
                obj.parentState = value;
            }
        });
        attributeBuilder.b(false);
        attributeBuilder.f(false);
        attributeBuilder.d(false);
        attributeBuilder.e(true);
        attributeBuilder.g(false);
        attributeBuilder.a(true);
        attributeBuilder.a(PackEntity.class);
        attributeBuilder.b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
            @Override
            public io.requery.meta.a_2 get() {
                return PackEntity.idAttribute;
            }
        });
        attributeBuilder.a(io.requery.h.CASCADE);
        attributeBuilder.b(io.requery.h.CASCADE);
        attributeBuilder.a(new io.requery.b_2[]{io.requery.b_2.SAVE});
        // Many-to-one, the counterpart of the one-to-many lists on PackEntity.
        attributeBuilder.a(io.requery.meta.e_2.MANY_TO_ONE);
        parentAttribute = attributeBuilder.P();

        io.requery.meta.b_2 stringAttributeBuilder = new io.requery.meta.b_2("uuid", String.class);
        stringAttributeBuilder.a(new y<SubPackEntity, String>() {
            @Override
            public String get(SubPackEntity obj) {
                return obj.uuid;
            }

            @Override
            public void a(SubPackEntity obj, String value) {
                obj.uuid = value;
            }
        });
        stringAttributeBuilder.d("getUuid");
        stringAttributeBuilder.b(new y<SubPackEntity, a0>() {
            @Override
            public a0 get(SubPackEntity obj) {
                return obj.uuidState;
            }

            @Override
            public void a(SubPackEntity obj, a0 value) {
                obj.uuidState = value;
            }
        });
        stringAttributeBuilder.b(false);
        stringAttributeBuilder.f(false);
        stringAttributeBuilder.d(false);
        stringAttributeBuilder.e(true);
        stringAttributeBuilder.g(false);
        uuidAttribute = stringAttributeBuilder.R();
        stringAttributeBuilder = new io.requery.meta.b_2("version", String.class);
        stringAttributeBuilder.a(new y<SubPackEntity, String>() {
            @Override
            public String get(SubPackEntity obj) {
                return obj.version;
            }

            @Override
            public void a(SubPackEntity obj, String value) {
                obj.version = value;
            }
        });
        stringAttributeBuilder.d("getVersion");
        stringAttributeBuilder.b(new y<SubPackEntity, a0>() {
            @Override
            public a0 get(SubPackEntity obj) {
                return obj.versionState;
            }

            @Override
            public void a(SubPackEntity obj, a0 value) {
                obj.versionState = value;
            }
        });
        stringAttributeBuilder.b(false);
        stringAttributeBuilder.f(false);
        stringAttributeBuilder.d(false);
        stringAttributeBuilder.e(true);
        stringAttributeBuilder.g(false);
        versionAttribute = stringAttributeBuilder.R();
        // Entity type named "SubPack", tied to the SubPack interface.
        u typeBuilder = new u(SubPackEntity.class, "SubPack");
        typeBuilder.a(SubPack.class);
        typeBuilder.a(true);
        typeBuilder.b(false);
        typeBuilder.c(false);
        typeBuilder.d(false);
        typeBuilder.e(false);
        typeBuilder.a(new io.requery.s.n.d_2<SubPackEntity>() {
            @Override
            public SubPackEntity get() {
                return new SubPackEntity();
            }
        });
        typeBuilder.a(new io.requery.s.n.b_2<SubPackEntity, io.requery.q.i<SubPackEntity>>() {
            @Override
            public io.requery.q.i<SubPackEntity> a(SubPackEntity entity) {
                return entity.proxy;
            }
        });
        typeBuilder.a((io.requery.meta.a_2) parentAttribute);
        typeBuilder.a((io.requery.meta.a_2) versionAttribute);
        typeBuilder.a((io.requery.meta.a_2) idAttribute);
        typeBuilder.a((io.requery.meta.a_2) uuidAttribute);
        // parentIdAttribute is registered as well, so the type carries both the object form and
        // the id form of the parent.
        typeBuilder.a(parentIdAttribute);
        entityType = typeBuilder.a();
        // Assigned before parcelSerializer; createFromParcel reads it only when called, after this
        // block ends.
        CREATOR = new Parcelable.Creator<SubPackEntity>() {
            @Override
            public SubPackEntity createFromParcel(Parcel source) {
                return SubPackEntity.parcelSerializer.a(source);
            }

            @Override
            public SubPackEntity[] newArray(int size) {
                return new SubPackEntity[size];
            }
        };
        // Built from entityType, so it has to come after that assignment.
        parcelSerializer = new io.requery.n.b_2<>(entityType);
    }

    /**
     * All state goes through parcelSerializer; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcelSerializer.a(this, parcel);
    }

}
