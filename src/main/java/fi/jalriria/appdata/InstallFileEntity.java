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
 * Entity implementation of {@link InstallFile}.
 */
public class InstallFileEntity implements InstallFile, io.requery.f_2 {
    /**
     * Both overloads write the primitive id, and a null Integer throws NullPointerException on
     * unboxing.
     */
    public static final o<InstallFileEntity, Integer> ID = new io.requery.meta.b_2<>("id", Integer.TYPE)
            .a(new p<InstallFileEntity>() {
                      @Override public int a(InstallFileEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(InstallFileEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void a(InstallFileEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void a(InstallFileEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .d("getId")
            .b(new y<InstallFileEntity, a0>() {
                   @Override
                   public a0 get(InstallFileEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(InstallFileEntity object, a0 value) {
                       object.idState = value;
                   }
               }
            )
            .c(true).b(true).f(true).d(false).e(false).g(false).Q();

    /**
     * INSTALL_ID and INSTALL share the column name "install" and the InstallEntity.ID reference,
     * so keep them in step.
     */
    public static final r<Integer> INSTALL_ID = new io.requery.meta.b_2<>("install", Integer.TYPE)
            .b(false).f(false).d(false).e(true).g(false)
            .a(true).a(InstallEntity.class).b(new io.requery.s.n.d_2<io.requery.meta.a_2>() {
                // InstallEntity.ID is read only when get() runs, not during static initialization.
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
     * Declared ONE_TO_ONE, matching DownloadEntity.INSTALL.
     */
    public static final q<InstallFileEntity, Install> INSTALL = new io.requery.meta.b_2<>("install", Install.class)
            .a(new y<InstallFileEntity, Install>() {
                @Override
                public Install get(InstallFileEntity object) {
                    return object.install;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void a(InstallFileEntity object, Install value) {
                    object.install = value;
                }
            })
            .d("getInstall").b(new y<InstallFileEntity, a0>() {
                       @Override
                       public a0 get(InstallFileEntity object) {
                           return object.installState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(InstallFileEntity object, a0 value) {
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
     * The field accessor stores whatever String it is given, null included.
     */
    public static final s<InstallFileEntity, String> FILE = new io.requery.meta.b_2<>("file", String.class)
            .a(new y<InstallFileEntity, String>() {
                   @Override
                   public String get(InstallFileEntity object) {
                       return object.file;
                   }

                   @SuppressWarnings("unchecked")
                   @Override
                   public void a(InstallFileEntity object, String value) {
                       object.file = value;
                   }
               }
            )
            .d("getFile").b(new y<InstallFileEntity, a0>() {
                       @Override
                       public a0 get(InstallFileEntity object) {
                           return object.fileState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void a(InstallFileEntity object, a0 value) {
                           object.fileState = value;
                       }
                   }
            )
            .b(false).f(false).d(false).e(true).g(false)
            .R();

    /**
     * TYPE lists INSTALL, ID, FILE and INSTALL_ID and so must be declared after them, since
     * statics initialize in textual order.
     */
    public static final t<InstallFileEntity> TYPE = new u<>(InstallFileEntity.class, "InstallFile")
            .a(fi.jalriria.appdata.InstallFile.class).a(true).b(false).c(false).d(false).e(false)
            .a(new io.requery.s.n.d_2<InstallFileEntity>() {
                   @Override
                   public InstallFileEntity get() {
                       return new InstallFileEntity();
                   }
               }
            )
            .a(new io.requery.s.n.b_2<InstallFileEntity, io.requery.q.i<InstallFileEntity>>() {
                   @Override
                   public io.requery.q.i<InstallFileEntity> a(InstallFileEntity object) {
                       return object.proxy;
                   }
               }
            )
            .a((io.requery.meta.a_2) INSTALL).a((io.requery.meta.a_2) ID).a((io.requery.meta.a_2) FILE).a(INSTALL_ID).a();

    /**
     * This proxy is transient and is bound to this instance.
     */
    private transient final io.requery.q.i<InstallFileEntity> proxy = new io.requery.q.i<>(this, TYPE);

    private a0 idState;

    private a0 installState;

    private a0 fileState;

    private Install install;

    private int id;

    private String file;

    /**
     * The instanceof check rejects null and other classes, and equality follows the proxies, as
     * hashCode does.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InstallFileEntity)) return false;
        return ((InstallFileEntity) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }

    /**
     * Both setters go through the proxy; the fields themselves are assigned only by the descriptor
     * accessors.
     */
    public void setFile(String value) {
        proxy.a(FILE, value);
    }

    public void setInstall(Install value) {
        proxy.a(INSTALL, value);
    }

    public String getFile() {
        return proxy.a(FILE);
    }

}
