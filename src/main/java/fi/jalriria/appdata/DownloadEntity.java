package fi.jalriria.appdata;

import io.requery.meta.o;
import io.requery.meta.r;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.p;
import io.requery.q.q;
import io.requery.q.y;

/**
 * Entity implementation of {@link Download}.
 */
public class DownloadEntity implements Download, io.requery.f_2 {
    /**
     * Same descriptor shape as the other entities' ID. A null passed to the boxed setter throws
     * NullPointerException when unboxed.
     */
    public static final o<DownloadEntity, Integer> ID = new io.requery.meta.b_2<>("id", Integer.TYPE)
            .a(new p<DownloadEntity>() {
                      @Override public int a(DownloadEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(DownloadEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(DownloadEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void a(DownloadEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .d("getId")
            .b(new y<DownloadEntity, a0>() {
                   @Override
                   public a0 get(DownloadEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(DownloadEntity object, a0 value) {
                       object.idState = value;
                   }
               }
            )
            .c(true).b(true).f(true).d(false).e(false).g(false).Q();

    /**
     * INSTALL_ID and INSTALL share the column name "install" and the InstallEntity.ID reference,
     * so keep their settings in step.
     */
    public static final r<Integer> INSTALL_ID = new io.requery.meta.b_2<>("install", Integer.TYPE)
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(InstallEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                // InstallEntity.ID is read only when get() runs, not during this class's static
                // initialization.
                @Override
                public io.requery.meta.a_2 get() {
                    return InstallEntity.ID;
                }
            })
            .a(io.requery.h.CASCADE)
            .b(io.requery.h.CASCADE)
            .a(new io.requery.b_2[]{io.requery.b_2.SAVE})
            .P();

    /**
     * Declared ONE_TO_ONE, so each Download refers to at most one Install. Unlike
     * VersionEntity.PACK, no second supplier is passed here.
     */
    public static final io.requery.meta.q<DownloadEntity, Install> INSTALL = new io.requery.meta.b_2<>("install", Install.class)
            .a(new y<DownloadEntity, Install>() {
                @Override
                public Install get(DownloadEntity object) {
                    return object.install;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void a(DownloadEntity object, Install value) {
                    object.install = value;
                }
            })
            .d("getInstall").b(new y<DownloadEntity, a0>() {
                       @Override
                       public a0 get(DownloadEntity object) {
                           return object.installState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(DownloadEntity object, a0 value) {
                           object.installState = value;
                       }
                   }
            )
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(InstallEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                @Override
                public io.requery.meta.a_2 get() {
                    return InstallEntity.ID;
                }
            })
            .a(io.requery.h.CASCADE)
            .b(io.requery.h.CASCADE)
            .a(new io.requery.b_2[]{io.requery.b_2.SAVE})
            .a(io.requery.meta.e_2.ONE_TO_ONE)
            .P();

    /**
     * downloadId is a primitive long, so an unset field reads as 0 through these accessors. The
     * Long setter throws NullPointerException on null.
     */
    public static final o<DownloadEntity, Long> DOWNLOAD_ID = new io.requery.meta.b_2<>("downloadId", Long.TYPE)
            .a(new q<DownloadEntity>() {
                      @Override public long c(DownloadEntity object) {
                          return object.downloadId;
                      }
                      @Override public Long get(DownloadEntity object) {
                          return object.downloadId;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(DownloadEntity object, Long value) {
                          object.downloadId = value;
                      }
                      @Override public void a(DownloadEntity object, long value) {
                          object.downloadId = value;
                      }
                  }
            )
            .d("getDownloadId")
            .b(new y<DownloadEntity, a0>() {
                   @Override
                   public a0 get(DownloadEntity object) {
                       return object.downloadIdState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(DownloadEntity object, a0 value) {
                       object.downloadIdState = value;
                   }
               }
            )
            .b(false).f(false).d(false).e(false).g(false).Q();

    /**
     * TYPE must follow DOWNLOAD_ID, INSTALL, ID and INSTALL_ID, since statics initialize in
     * textual order and earlier placement would pass nulls.
     */
    public static final t<DownloadEntity> TYPE = new u<>(DownloadEntity.class, "Download")
            .a(fi.jalriria.appdata.Download.class).a(true).b(false).c(false).d(false).e(false)
            .a(new io.requery.s.n.d_2<DownloadEntity>() {
                   @Override
                   public DownloadEntity get() {
                       return new DownloadEntity();
                   }
               }
            )
            .a(new io.requery.s.n.b_2<DownloadEntity, io.requery.q.i<DownloadEntity>>() {
                   @Override
                   public io.requery.q.i<DownloadEntity> a(DownloadEntity object) {
                       return object.proxy;
                   }
               }
            )
            .a((io.requery.meta.a_2) DOWNLOAD_ID).a((io.requery.meta.a_2) INSTALL).a((io.requery.meta.a_2) ID).a(INSTALL_ID).a();

    /**
     * This proxy is transient and is bound to this instance. Unlike VersionEntity, this class is
     * not Parcelable.
     */
    private transient final io.requery.q.i<DownloadEntity> proxy = new io.requery.q.i<>(this, TYPE);

    private a0 idState;

    private a0 installState;

    private a0 downloadIdState;

    private int id;

    private Install install;

    private long downloadId;

    /**
     * Equality and hashCode both delegate to the proxy; keep them consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadEntity)) return false;
        return ((DownloadEntity) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }

    public Install getInstall() {
        return proxy.a(INSTALL);
    }

    /**
     * Goes through the proxy; only the INSTALL accessor assigns the install field directly.
     */
    public void setInstall(Install value) {
        proxy.a(INSTALL, value);
    }

    /**
     * Unboxes the proxy's value, so a null result would throw NullPointerException.
     */
    @Override
    public long getDownloadId() {
        return proxy.a(DOWNLOAD_ID).longValue();
    }

    public void setDownloadId(long value) {
        proxy.a(DOWNLOAD_ID, value);
    }
}
