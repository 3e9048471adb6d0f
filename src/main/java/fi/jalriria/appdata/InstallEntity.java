/*
 * Maps an install record to a requery entity with a generated id, a nullable one-to-one link to a
 * Pack and a non-nullable integer state. Static attribute objects pair each column with accessors
 * for a private field and its PropertyState. TYPE collects them under the name "Install", and each
 * instance keeps an EntityProxy through which every public getter and setter passes. The pack
 * column is described both as the PACK relation and as the PACK_ID integer expression.
 * DownloadEntity and InstallFileEntity both point their install columns at this class's ID.
 */
package fi.jalriria.appdata;

import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;

/**
 * Entity implementation of {@link Install}.
 */
public class InstallEntity implements Install, io.requery.Persistable {
    /**
     * Key generated by the database and marked read-only. getId reads it through the proxy, and
     * only requery writes it, via setInt or set. DownloadEntity and InstallFileEntity name this
     * attribute as the reference target of their install columns, so renaming or retyping it
     * affects both.
     */
    public static final NumericAttribute<InstallEntity, Integer> ID = new io.requery.meta.AttributeBuilder<InstallEntity, Integer>("id", Integer.TYPE)
            .setProperty(new IntProperty<InstallEntity>() {
                      @Override public int getInt(InstallEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(InstallEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(InstallEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void setInt(InstallEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .setPropertyName("getId")
            .setPropertyState(new Property<InstallEntity, PropertyState>() {
                   @Override
                   public PropertyState get(InstallEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(InstallEntity object, PropertyState value) {
                       object.idState = value;
                   }
               }
            )
            .setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * PACK_ID and PACK share the column name "pack" and the PackEntity.idAttribute reference, so a change
     * to one must be mirrored in the other.
     */
    public static final QueryExpression<Integer> PACK_ID = new io.requery.meta.AttributeBuilder<>("pack", Integer.TYPE)
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                // PackEntity.idAttribute is fetched inside get(), so it is not touched while this class's
                // statics initialize.
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.idAttribute;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .build();

    /**
     * Object side of the pack column. Deleting or updating the referenced PackEntity row cascades
     * here at the database level, and the SAVE cascade action means saving an install also saves
     * its Pack. The referenced attribute is supplied lazily here as well.
     */
    public static final QueryAttribute<InstallEntity, Pack> PACK = new io.requery.meta.AttributeBuilder<InstallEntity, Pack>("pack", Pack.class)
            .setProperty(new Property<InstallEntity, Pack>() {
                @Override
                public Pack get(InstallEntity object) {
                    return object.pack;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void set(InstallEntity object, Pack value) {
                    object.pack = value;
                }
            })
            .setPropertyName("getPack").setPropertyState(new Property<InstallEntity, PropertyState>() {
                       @Override
                       public PropertyState get(InstallEntity object) {
                           return object.packState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(InstallEntity object, PropertyState value) {
                           object.packState = value;
                       }
                   }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.idAttribute;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .setCardinality(io.requery.meta.Cardinality.ONE_TO_ONE)
            .build();

    /**
     * Integer state column, non-nullable and not generated, so a new instance holds 0 until
     * setState is called.
     */
    public static final NumericAttribute<InstallEntity, Integer> STATE = new io.requery.meta.AttributeBuilder<InstallEntity, Integer>("state", Integer.TYPE)
            .setProperty(new IntProperty<InstallEntity>() {
                      @Override public int getInt(InstallEntity object) {
                          return object.state;
                      }
                      @Override public Integer get(InstallEntity object) {
                          return object.state;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(InstallEntity object, Integer value) {
                          object.state = value;
                      }
                      @Override public void setInt(InstallEntity object, int value) {
                          object.state = value;
                      }
                  }
            )
            .setPropertyName("getState")
            .setPropertyState(new Property<InstallEntity, PropertyState>() {
                   @Override
                   public PropertyState get(InstallEntity object) {
                       return object.stateState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(InstallEntity object, PropertyState value) {
                       object.stateState = value;
                   }
               }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Must follow the four attribute declarations above. Static fields initialize in textual
     * order, so an attribute declared later would still be null when added here. The factory
     * builds blank instances for rows read from the database, and the proxy provider returns each
     * instance's own proxy.
     */
    public static final Type<InstallEntity> TYPE = new TypeBuilder<>(InstallEntity.class, "Install")
            .setBaseType(fi.jalriria.appdata.Install.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new io.requery.util.function.Supplier<InstallEntity>() {
                   @Override
                   public InstallEntity get() {
                       return new InstallEntity();
                   }
               }
            )
            .setProxyProvider(new io.requery.util.function.Function<InstallEntity, io.requery.proxy.EntityProxy<InstallEntity>>() {
                   @Override
                   public io.requery.proxy.EntityProxy<InstallEntity> apply(InstallEntity object) {
                       return object.proxy;
                   }
               }
            )
            .addAttribute((io.requery.meta.Attribute) STATE).addAttribute((io.requery.meta.Attribute) ID).addAttribute((io.requery.meta.Attribute) PACK).addExpression(PACK_ID).build();

    /**
     * Built per instance from TYPE, which class initialization has already completed. transient
     * leaves it out of Java serialization.
     */
    private transient final io.requery.proxy.EntityProxy<InstallEntity> proxy = new io.requery.proxy.EntityProxy<>(this, TYPE);

    private PropertyState idState;

    private PropertyState packState;

    private PropertyState stateState;

    /**
     * Backing values, touched directly only by the accessor objects. Reading them elsewhere would
     * skip the proxy's state tracking.
     */
    private int id;

    private Pack pack;

    private int state;

    /**
     * Delegates to the proxies, and non-InstallEntity arguments, null included, compare unequal.
     * hashCode below also uses the proxy.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InstallEntity)) return false;
        return ((InstallEntity) obj).proxy.equals(proxy);
    }

    /**
     * Unboxes the Integer the proxy returns. Before the row is inserted, the backing field still
     * holds its default of 0.
     */
    @Override
    public int getId() {
        return proxy.get(ID).intValue();
    }

    /**
     * Read through the proxy like the other getters, so state tracking stays consistent.
     */
    @Override
    public int getState() {
        return proxy.get(STATE).intValue();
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
     * May return null because the pack column is nullable.
     */
    @Override
    public Pack getPack() {
        return proxy.get(PACK);
    }

    /**
     * Goes through the proxy so the change is tracked and written on the next save. With the SAVE
     * cascade action, the given Pack is saved along with this install.
     */
    public void setPack(Pack value) {
        proxy.set(PACK, value);
    }

    /**
     * Changed through the proxy, so the new value is recorded as modified rather than written
     * straight to the field.
     */
    @Override
    public void setState(int value) {
        proxy.set(STATE, value);
    }

}
