package fi.jalriria.appdata;

import io.requery.meta.o;
import io.requery.meta.q;
import io.requery.meta.r;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.p;
import io.requery.q.y;

/**
 * Entity implementation of {@link Install}.
 */
public class InstallEntity implements Install, io.requery.f_2 {
    /**
     * Both overloads write the primitive id, and a null Integer throws NullPointerException on
     * unboxing.
     */
    public static final o<InstallEntity, Integer> ID = new io.requery.meta.b_2<>("id", Integer.TYPE)
            .a(new p<InstallEntity>() {
                      @Override public int a(InstallEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(InstallEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(InstallEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void a(InstallEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .d("getId")
            .b(new y<InstallEntity, a0>() {
                   @Override
                   public a0 get(InstallEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(InstallEntity object, a0 value) {
                       object.idState = value;
                   }
               }
            )
            .c(true).b(true).f(true).d(false).e(false).g(false).Q();

    /**
     * PACK_ID and PACK share the column name "pack" and the PackEntity.ID reference, so a change
     * to one must be mirrored in the other.
     */
    public static final r<Integer> PACK_ID = new io.requery.meta.b_2<>("pack", Integer.TYPE)
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(PackEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                // PackEntity.ID is fetched inside get(), so it is not touched while this class's
                // statics initialize.
                @Override
                public io.requery.meta.a_2 get() {
                    return PackEntity.ID;
                }
            })
            .a(io.requery.h.CASCADE)
            .b(io.requery.h.CASCADE)
            .a(new io.requery.b_2[]{io.requery.b_2.SAVE})
            .P();

    /**
     * ONE_TO_ONE here, while VersionEntity maps its "pack" column as MANY_TO_ONE: one Install per
     * Pack, but many Versions per Pack.
     */
    public static final q<InstallEntity, Pack> PACK = new io.requery.meta.b_2<>("pack", Pack.class)
            .a(new y<InstallEntity, Pack>() {
                @Override
                public Pack get(InstallEntity object) {
                    return object.pack;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void a(InstallEntity object, Pack value) {
                    object.pack = value;
                }
            })
            .d("getPack").b(new y<InstallEntity, a0>() {
                       @Override
                       public a0 get(InstallEntity object) {
                           return object.packState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(InstallEntity object, a0 value) {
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
            .a(io.requery.meta.e_2.ONE_TO_ONE)
            .P();

    /**
     * STATE is a plain int. Any value is accepted, and an unset field reads as 0.
     */
    public static final o<InstallEntity, Integer> STATE = new io.requery.meta.b_2<>("state", Integer.TYPE)
            .a(new p<InstallEntity>() {
                      @Override public int a(InstallEntity object) {
                          return object.state;
                      }
                      @Override public Integer get(InstallEntity object) {
                          return object.state;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(InstallEntity object, Integer value) {
                          object.state = value;
                      }
                      @Override public void a(InstallEntity object, int value) {
                          object.state = value;
                      }
                  }
            )
            .d("getState")
            .b(new y<InstallEntity, a0>() {
                   @Override
                   public a0 get(InstallEntity object) {
                       return object.stateState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(InstallEntity object, a0 value) {
                       object.stateState = value;
                   }
               }
            )
            .b(false).f(false).d(false).e(false).g(false).Q();

    /**
     * TYPE lists STATE, ID, PACK and PACK_ID, so it must stay below all four; moved above them, it
     * would receive nulls.
     */
    public static final t<InstallEntity> TYPE = new u<>(InstallEntity.class, "Install")
            .a(fi.jalriria.appdata.Install.class).a(true).b(false).c(false).d(false).e(false)
            .a(new io.requery.s.n.d_2<InstallEntity>() {
                   @Override
                   public InstallEntity get() {
                       return new InstallEntity();
                   }
               }
            )
            .a(new io.requery.s.n.b_2<InstallEntity, io.requery.q.i<InstallEntity>>() {
                   @Override
                   public io.requery.q.i<InstallEntity> a(InstallEntity object) {
                       return object.proxy;
                   }
               }
            )
            .a((io.requery.meta.a_2) STATE).a((io.requery.meta.a_2) ID).a((io.requery.meta.a_2) PACK).a(PACK_ID).a();

    /**
     * Each instance gets its own proxy bound to it, and being transient it is skipped by Java
     * serialization.
     */
    private transient final io.requery.q.i<InstallEntity> proxy = new io.requery.q.i<>(this, TYPE);

    private a0 idState;

    private a0 packState;

    private a0 stateState;

    private int id;

    private Pack pack;

    private int state;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InstallEntity)) return false;
        return ((InstallEntity) obj).proxy.equals(proxy);
    }

    /**
     * Reads through the proxy and unboxes, so a null id would throw NullPointerException.
     */
    @Override
    public int getId() {
        return proxy.a(ID).intValue();
    }

    @Override
    public int getState() {
        return proxy.a(STATE).intValue();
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
    public Pack getPack() {
        return proxy.a(PACK);
    }

    public void setPack(Pack value) {
        proxy.a(PACK, value);
    }

    /**
     * Stores through the proxy with no range check on the value.
     */
    @Override
    public void setState(int value) {
        proxy.a(STATE, value);
    }

}
