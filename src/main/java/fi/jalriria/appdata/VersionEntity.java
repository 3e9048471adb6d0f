package fi.jalriria.appdata;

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
 * Entity implementation of {@link Version}.
 */
public class VersionEntity implements Version, io.requery.f_2, android.os.Parcelable {

    /**
     * Both the int and Integer overloads write the primitive id field, and passing a null Integer
     * to the boxed setter throws NullPointerException on unboxing.
     */
    public static final o<VersionEntity, Integer> ID = new io.requery.meta.b_2<>("id", Integer.TYPE)
            .a(new p<VersionEntity>() {
                      @Override public int a(VersionEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(VersionEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(VersionEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void a(VersionEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .d("getId")
            .b(new y<VersionEntity, a0>() {
                   @Override
                   public a0 get(VersionEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(VersionEntity object, a0 value) {
                       object.idState = value;
                   }
               }
            )
            .c(true).b(true).f(true).d(false).e(false).g(false).Q();

    /**
     * PACK_ID and PACK both name the column "pack" and both point at PackEntity.ID. PACK_ID
     * carries the integer key and PACK the Pack object, so any change to one must be repeated in
     * the other.
     */
    public static final r<Integer> PACK_ID = new io.requery.meta.b_2<>("pack", Integer.TYPE)
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(PackEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                // PackEntity.ID is returned from get() rather than read here, so it is read only
                // when get() runs, not while this class initializes. This keeps VersionEntity and
                // PackEntity from depending on each other's static initialization order.
                @Override
                public io.requery.meta.a_2 get() {
                    return PackEntity.ID;
                }
            })
            .a(io.requery.h.CASCADE)
            .b(io.requery.h.CASCADE)
            .a(new io.requery.b_2[]{io.requery.b_2.SAVE})
            .a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                @Override
                public io.requery.meta.a_2 get() {
                    return PackEntity.VERSION_LIST;
                }
            })
            .P();

    /**
     * Declared MANY_TO_ONE, so several Version rows may share one Pack. PackEntity.VERSION_LIST is
     * supplied as the other side, again lazily through get().
     */
    public static final q<VersionEntity, Pack> PACK = new io.requery.meta.b_2<>("pack", Pack.class)
            .a(new y<VersionEntity, Pack>() {
                @Override
                public Pack get(VersionEntity object) {
                    return object.pack;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void a(VersionEntity object, Pack value) {
                    object.pack = value;
                }
            })
            .d("getPack").b(new y<VersionEntity, a0>() {
                       @Override
                       public a0 get(VersionEntity object) {
                           return object.packState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(VersionEntity object, a0 value) {
                           object.packState = value;
                       }
                   }
            )
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(PackEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                @Override
                public io.requery.meta.a_2 get() {
                    return PackEntity.ID;
                }
            })
            .a(io.requery.h.CASCADE)
            .b(io.requery.h.CASCADE)
            .a(new io.requery.b_2[]{io.requery.b_2.SAVE})
            .a(io.requery.meta.e_2.MANY_TO_ONE)
            .a(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                @Override
                public io.requery.meta.a_2 get() {
                    return PackEntity.VERSION_LIST;
                }
            })
            .P();

    public static final s<VersionEntity, String> NAME = new io.requery.meta.b_2<>("name", String.class)
            .a(new y<VersionEntity, String>() {
                   @Override
                   public String get(VersionEntity object) {
                       return object.name;
                   }

                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(VersionEntity object, String value) {
                       object.name = value;
                   }
               }
            )
            .d("getName").b(new y<VersionEntity, a0>() {
                       @Override
                       public a0 get(VersionEntity object) {
                           return object.nameState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(VersionEntity object, a0 value) {
                           object.nameState = value;
                       }
                   }
            )
            .b(false).f(false).d(false).e(true).g(false)
            .R();

    /**
     * TYPE must stay below ID, PACK, NAME and PACK_ID. Java initializes statics in textual order,
     * so moving it up would hand null for each of those fields.
     */
    public static final t<VersionEntity> TYPE = new u<>(VersionEntity.class, "Version")
            .a(fi.jalriria.appdata.Version.class).a(true).b(false).c(false).d(false).e(false)
            .a(new io.requery.s.n.d_2<VersionEntity>() {
                   @Override
                   public VersionEntity get() {
                       return new VersionEntity();
                   }
               }
            )
            .a(new io.requery.s.n.b_2<VersionEntity, io.requery.q.i<VersionEntity>>() {
                   @Override
                   public io.requery.q.i<VersionEntity> a(VersionEntity object) {
                       return object.proxy;
                   }
               }
            )
            .a((io.requery.meta.a_2) ID).a((io.requery.meta.a_2) PACK).a((io.requery.meta.a_2) NAME).a(PACK_ID).a();

    /**
     * createFromParcel reads PARCEL_MAPPER only when called, so declaring CREATOR above
     * PARCEL_MAPPER is harmless.
     */
    public static final android.os.Parcelable.Creator<VersionEntity> CREATOR = new android.os.Parcelable.Creator<VersionEntity>() {
        public VersionEntity createFromParcel(android.os.Parcel in) {
            return fi.jalriria.appdata.VersionEntity.PARCEL_MAPPER.a(in);
        }

        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };

    /**
     * Built from TYPE, so it must be declared after TYPE.
     */
    static final io.requery.n.b_2<VersionEntity> PARCEL_MAPPER = new io.requery.n.b_2<>(TYPE);

    /**
     * Each instance gets its own proxy bound to this object. Being transient, it is skipped by
     * Java serialization; parcelling goes through PARCEL_MAPPER instead.
     */
    private transient final io.requery.q.i<VersionEntity> proxy = new io.requery.q.i<>(this, TYPE);

    /**
     * The state fields are assigned only by the descriptor accessors above.
     */
    private a0 idState;

    private a0 packState;

    private a0 nameState;

    private int id;

    private Pack pack;

    private String name;

    /**
     * The instanceof check rejects null and other classes. Two entities are equal exactly when
     * their proxies compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VersionEntity)) return false;
        return ((VersionEntity) obj).proxy.equals(proxy);
    }

    /**
     * Delegates to the proxy just as equals does; change both together or hash-based collections
     * will misbehave.
     */
    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        PARCEL_MAPPER.a(this, dest);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
