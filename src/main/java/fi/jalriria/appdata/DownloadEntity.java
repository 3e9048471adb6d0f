/*
 * Maps a download record to a requery entity. Each static attribute pairs a column with accessor
 * objects that read and write a private field and its PropertyState. TYPE gathers those attributes
 * together with a factory and a proxy lookup, and each instance sends its getters and setters
 * through its own EntityProxy. The install link is described twice on the same column: once as the
 * INSTALL relation and once as the raw INSTALL_ID integer expression. DOWNLOAD_ID holds a plain
 * long. Static fields initialize in textual order, and that order matters here: TYPE takes the
 * attributes built above it, and each proxy takes TYPE.
 */
package fi.jalriria.appdata;

import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;

/**
 * Entity implementation of {@link Download}.
 */
public class DownloadEntity implements Download, io.requery.Persistable {
    /**
     * Primary key filled in by the database and marked generated and read-only, so the class has
     * no setter for it; requery writes it through setInt or set. The boxed set unboxes its
     * argument into the int field, so a null passed there would throw NullPointerException. The
     * attribute is declared non-nullable.
     */
    public static final NumericAttribute<DownloadEntity, Integer> ID = new io.requery.meta.AttributeBuilder<DownloadEntity, Integer>("id", Integer.TYPE)
            .setProperty(new IntProperty<DownloadEntity>() {
                      @Override public int getInt(DownloadEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(DownloadEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(DownloadEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void setInt(DownloadEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .setPropertyName("getId")
            .setPropertyState(new Property<DownloadEntity, PropertyState>() {
                   @Override
                   public PropertyState get(DownloadEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(DownloadEntity object, PropertyState value) {
                       object.idState = value;
                   }
               }
            )
            .setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Query-only view of the install column as an integer. It has no property accessor and is
     * registered with addExpression rather than addAttribute, so queries can filter on the foreign
     * key without loading an Install. Its flags, target and actions repeat those of INSTALL, which
     * names the same column, and the two must be kept identical.
     */
    public static final QueryExpression<Integer> INSTALL_ID = new io.requery.meta.AttributeBuilder<>("install", Integer.TYPE)
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(InstallEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                // InstallEntity.ID is returned from get(), so it is read only when requery asks
                // for it, not while this class initializes.
                @Override
                public io.requery.meta.Attribute get() {
                    return InstallEntity.ID;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .build();

    /**
     * Object side of the install column, stored in the install field. Deleting or updating the
     * referenced InstallEntity row cascades to this row at the database. The SAVE cascade action
     * means saving a download also saves its Install.
     */
    public static final io.requery.meta.QueryAttribute<DownloadEntity, Install> INSTALL = new io.requery.meta.AttributeBuilder<DownloadEntity, Install>("install", Install.class)
            .setProperty(new Property<DownloadEntity, Install>() {
                @Override
                public Install get(DownloadEntity object) {
                    return object.install;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void set(DownloadEntity object, Install value) {
                    object.install = value;
                }
            })
            .setPropertyName("getInstall").setPropertyState(new Property<DownloadEntity, PropertyState>() {
                       @Override
                       public PropertyState get(DownloadEntity object) {
                           return object.installState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(DownloadEntity object, PropertyState value) {
                           object.installState = value;
                       }
                   }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(InstallEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                @Override
                public io.requery.meta.Attribute get() {
                    return InstallEntity.ID;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .setCardinality(io.requery.meta.Cardinality.ONE_TO_ONE)
            .build();

    /**
     * Non-generated, non-nullable long column whose value comes from setDownloadId or from loaded
     * rows. Because the backing field is a primitive, an entity that was never set holds 0.
     */
    public static final NumericAttribute<DownloadEntity, Long> DOWNLOAD_ID = new io.requery.meta.AttributeBuilder<DownloadEntity, Long>("downloadId", Long.TYPE)
            .setProperty(new LongProperty<DownloadEntity>() {
                      @Override public long getLong(DownloadEntity object) {
                          return object.downloadId;
                      }
                      @Override public Long get(DownloadEntity object) {
                          return object.downloadId;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(DownloadEntity object, Long value) {
                          object.downloadId = value;
                      }
                      @Override public void setLong(DownloadEntity object, long value) {
                          object.downloadId = value;
                      }
                  }
            )
            .setPropertyName("getDownloadId")
            .setPropertyState(new Property<DownloadEntity, PropertyState>() {
                   @Override
                   public PropertyState get(DownloadEntity object) {
                       return object.downloadIdState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(DownloadEntity object, PropertyState value) {
                       object.downloadIdState = value;
                   }
               }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Entity metadata registered under the name "Download" with Download as its base type. The
     * factory gives requery a blank instance to fill when it reads a row. The proxy provider
     * returns that instance's own proxy, which is how the attribute accessors above reach its
     * fields.
     */
    public static final Type<DownloadEntity> TYPE = new TypeBuilder<>(DownloadEntity.class, "Download")
            .setBaseType(fi.jalriria.appdata.Download.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new io.requery.util.function.Supplier<DownloadEntity>() {
                   @Override
                   public DownloadEntity get() {
                       return new DownloadEntity();
                   }
               }
            )
            .setProxyProvider(new io.requery.util.function.Function<DownloadEntity, io.requery.proxy.EntityProxy<DownloadEntity>>() {
                   @Override
                   public io.requery.proxy.EntityProxy<DownloadEntity> apply(DownloadEntity object) {
                       return object.proxy;
                   }
               }
            )
            .addAttribute((io.requery.meta.Attribute) DOWNLOAD_ID).addAttribute((io.requery.meta.Attribute) INSTALL).addAttribute((io.requery.meta.Attribute) ID).addExpression(INSTALL_ID).build();

    /**
     * Created per instance after all statics exist, so TYPE is already built at this point.
     * transient leaves it out of Java serialization.
     */
    private transient final io.requery.proxy.EntityProxy<DownloadEntity> proxy = new io.requery.proxy.EntityProxy<>(this, TYPE);

    /**
     * Per-column load and change state, read and written only through the state accessors above.
     */
    private PropertyState idState;

    private PropertyState installState;

    private PropertyState downloadIdState;

    /**
     * Raw field values. Code outside the accessor objects goes through the proxy, which also
     * updates the matching state.
     */
    private int id;

    private Install install;

    private long downloadId;

    /**
     * Equality and hashing are delegated to the proxies, so two instances compare as the proxy
     * decides rather than by object identity. Any object that is not a DownloadEntity, null
     * included, is unequal.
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

    /**
     * Reads through the proxy rather than the field, so the proxy applies its own handling of the
     * relation first. The result may be null because the column is nullable.
     */
    public Install getInstall() {
        return proxy.get(INSTALL);
    }

    /**
     * Setting through the proxy records the install state as modified, so a later save writes the
     * new link.
     */
    public void setInstall(Install value) {
        proxy.set(INSTALL, value);
    }

    /**
     * The proxy returns a boxed Long, which is unboxed here.
     */
    @Override
    public long getDownloadId() {
        return proxy.get(DOWNLOAD_ID).longValue();
    }

    public void setDownloadId(long value) {
        proxy.set(DOWNLOAD_ID, value);
    }
}
