/*
 * Maps an install-file record to a requery entity: a nullable file string tied one-to-one to an
 * Install. As in the other entities, static attributes bind each column to accessors for a private
 * field and its PropertyState. TYPE groups them under the name "InstallFile", and every instance
 * reads and writes through its own EntityProxy. The install column appears both as the INSTALL
 * relation and as the INSTALL_ID integer expression used in queries.
 */
package fi.jalriria.appdata;

import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;

/**
 * Entity implementation of {@link InstallFile}.
 */
public class InstallFileEntity implements InstallFile, io.requery.Persistable {
    /**
     * Database-generated, read-only key that requery fills through setInt or set. No method of
     * this class exposes it.
     */
    public static final NumericAttribute<InstallFileEntity, Integer> ID = new io.requery.meta.AttributeBuilder<InstallFileEntity, Integer>("id", Integer.TYPE)
            .setProperty(new IntProperty<InstallFileEntity>() {
                      @Override public int getInt(InstallFileEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(InstallFileEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(InstallFileEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void setInt(InstallFileEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .setPropertyName("getId")
            .setPropertyState(new Property<InstallFileEntity, PropertyState>() {
                   @Override
                   public PropertyState get(InstallFileEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(InstallFileEntity object, PropertyState value) {
                       object.idState = value;
                   }
               }
            )
            .setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Integer view of the install column for queries. It is registered with addExpression, so it
     * has no field of its own. Its foreign-key flags and actions must stay identical to INSTALL,
     * which names the same column.
     */
    public static final QueryExpression<Integer> INSTALL_ID = new io.requery.meta.AttributeBuilder<>("install", Integer.TYPE)
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(InstallEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                // Returned on demand, so InstallEntity.ID is read when requery resolves the
                // reference, not during this class's static initialization.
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
     * Holds the related Install object. The database cascades deletes and updates of the
     * referenced InstallEntity row to this row, and the SAVE cascade action saves the Install when
     * this entity is saved.
     */
    public static final QueryAttribute<InstallFileEntity, Install> INSTALL = new io.requery.meta.AttributeBuilder<InstallFileEntity, Install>("install", Install.class)
            .setProperty(new Property<InstallFileEntity, Install>() {
                @Override
                public Install get(InstallFileEntity object) {
                    return object.install;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void set(InstallFileEntity object, Install value) {
                    object.install = value;
                }
            })
            .setPropertyName("getInstall").setPropertyState(new Property<InstallFileEntity, PropertyState>() {
                       @Override
                       public PropertyState get(InstallFileEntity object) {
                           return object.installState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(InstallFileEntity object, PropertyState value) {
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
     * Nullable string column with no length or format rule in this code, so setFile accepts any
     * String, null included.
     */
    public static final StringAttribute<InstallFileEntity, String> FILE = new io.requery.meta.AttributeBuilder<InstallFileEntity, String>("file", String.class)
            .setProperty(new Property<InstallFileEntity, String>() {
                   @Override
                   public String get(InstallFileEntity object) {
                       return object.file;
                   }

                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(InstallFileEntity object, String value) {
                       object.file = value;
                   }
               }
            )
            .setPropertyName("getFile").setPropertyState(new Property<InstallFileEntity, PropertyState>() {
                       @Override
                       public PropertyState get(InstallFileEntity object) {
                           return object.fileState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(InstallFileEntity object, PropertyState value) {
                           object.fileState = value;
                       }
                   }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .buildString();

    /**
     * Declared after INSTALL, ID and FILE because it adds them and static fields initialize in
     * textual order. The factory supplies empty instances for requery to fill from rows, and the
     * proxy provider exposes each instance's proxy to the accessors.
     */
    public static final Type<InstallFileEntity> TYPE = new TypeBuilder<>(InstallFileEntity.class, "InstallFile")
            .setBaseType(fi.jalriria.appdata.InstallFile.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new io.requery.util.function.Supplier<InstallFileEntity>() {
                   @Override
                   public InstallFileEntity get() {
                       return new InstallFileEntity();
                   }
               }
            )
            .setProxyProvider(new io.requery.util.function.Function<InstallFileEntity, io.requery.proxy.EntityProxy<InstallFileEntity>>() {
                   @Override
                   public io.requery.proxy.EntityProxy<InstallFileEntity> apply(InstallFileEntity object) {
                       return object.proxy;
                   }
               }
            )
            .addAttribute((io.requery.meta.Attribute) INSTALL).addAttribute((io.requery.meta.Attribute) ID).addAttribute((io.requery.meta.Attribute) FILE).addExpression(INSTALL_ID).build();

    /**
     * Per-instance proxy, created after class initialization has built TYPE. transient keeps it
     * out of Java serialization.
     */
    private transient final io.requery.proxy.EntityProxy<InstallFileEntity> proxy = new io.requery.proxy.EntityProxy<>(this, TYPE);

    /**
     * Per-column load and change state, reached only through the state accessors above.
     */
    private PropertyState idState;

    private PropertyState installState;

    private PropertyState fileState;

    /**
     * Raw values, touched only by the accessor objects so the proxy's state stays in step.
     */
    private Install install;

    private int id;

    private String file;

    /**
     * Decided by the proxies, with non-InstallFileEntity arguments and null treated as unequal.
     * hashCode uses the same proxy.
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
     * Routes the change through the proxy so fileState is updated and the next save writes the
     * column.
     */
    public void setFile(String value) {
        proxy.set(FILE, value);
    }

    /**
     * Sets the link through the proxy. Because of the SAVE cascade action, saving this entity also
     * saves the given Install.
     */
    public void setInstall(Install value) {
        proxy.set(INSTALL, value);
    }

    /**
     * Returns whatever the proxy holds, which is null when no file was set.
     */
    public String getFile() {
        return proxy.get(FILE);
    }

}
