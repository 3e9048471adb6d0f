/*
 * Maps a version record to a requery entity that can also be passed between Android components as
 * a Parcelable. Static attributes link the id, the many-to-one pack column and the name to private
 * fields and their PropertyStates. TYPE gathers them under the name "Version", and each instance's
 * EntityProxy stands between callers and the fields. Parceling is handled by one static
 * EntityParceler built from TYPE: writeToParcel hands the instance to it, and CREATOR reads new
 * instances back through it. The pack link is also mapped to PackEntity.versionListAttribute on
 * the Pack side.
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
 * Entity implementation of {@link Version}.
 */
public class VersionEntity implements Version, io.requery.Persistable, android.os.Parcelable {

    /**
     * Generated, read-only key that requery assigns through setInt or set. A null passed to the
     * boxed set would throw when unboxed into the int field.
     */
    public static final NumericAttribute<VersionEntity, Integer> ID = new io.requery.meta.AttributeBuilder<VersionEntity, Integer>("id", Integer.TYPE)
            .setProperty(new IntProperty<VersionEntity>() {
                      @Override public int getInt(VersionEntity object) {
                          return object.id;
                      }
                      @Override public Integer get(VersionEntity object) {
                          return object.id;
                      }
                      @SuppressWarnings("unchecked")
                      @Override public void set(VersionEntity object, Integer value) {
                          object.id = value;
                      }
                      @Override public void setInt(VersionEntity object, int value) {
                          object.id = value;
                      }
                  }
            )
            .setPropertyName("getId")
            .setPropertyState(new Property<VersionEntity, PropertyState>() {
                   @Override
                   public PropertyState get(VersionEntity object) {
                       return object.idState;
                   }
                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(VersionEntity object, PropertyState value) {
                       object.idState = value;
                   }
               }
            )
            .setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * PACK_ID and PACK both name the column "pack" and both point at PackEntity.idAttribute. PACK_ID
     * carries the integer key and PACK the Pack object, so any change to one must be repeated in
     * the other.
     */
    public static final QueryExpression<Integer> PACK_ID = new io.requery.meta.AttributeBuilder<>("pack", Integer.TYPE)
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                // PackEntity.idAttribute is returned from get() rather than read here, so it is read only
                // when get() runs, not while this class initializes. This keeps VersionEntity and
                // PackEntity from depending on each other's static initialization order.
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.idAttribute;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.versionListAttribute;
                }
            })
            .build();

    /**
     * Declared MANY_TO_ONE, so several Version rows may share one Pack. PackEntity.versionListAttribute is
     * supplied as the other side, again lazily through get().
     */
    public static final QueryAttribute<VersionEntity, Pack> PACK = new io.requery.meta.AttributeBuilder<VersionEntity, Pack>("pack", Pack.class)
            .setProperty(new Property<VersionEntity, Pack>() {
                @Override
                public Pack get(VersionEntity object) {
                    return object.pack;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void set(VersionEntity object, Pack value) {
                    object.pack = value;
                }
            })
            .setPropertyName("getPack").setPropertyState(new Property<VersionEntity, PropertyState>() {
                       @Override
                       public PropertyState get(VersionEntity object) {
                           return object.packState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(VersionEntity object, PropertyState value) {
                           object.packState = value;
                       }
                   }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(PackEntity.class).setReferencedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                // Resolved on call like the PACK_ID supplier. CASCADE makes deletes or updates of
                // the referenced PackEntity row reach this row, and the SAVE cascade action saves
                // the Pack along with the version.
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.idAttribute;
                }
            })
            .setDeleteAction(io.requery.ReferentialAction.CASCADE)
            .setUpdateAction(io.requery.ReferentialAction.CASCADE)
            .setCascadeAction(new io.requery.CascadeAction[]{io.requery.CascadeAction.SAVE})
            .setCardinality(io.requery.meta.Cardinality.MANY_TO_ONE)
            .setMappedAttribute(new io.requery.util.function.Supplier<io.requery.meta.Attribute>() {
                @Override
                public io.requery.meta.Attribute get() {
                    return PackEntity.versionListAttribute;
                }
            })
            .build();

    /**
     * Nullable string column; the code sets no length or format limit on it.
     */
    public static final StringAttribute<VersionEntity, String> NAME = new io.requery.meta.AttributeBuilder<VersionEntity, String>("name", String.class)
            .setProperty(new Property<VersionEntity, String>() {
                   @Override
                   public String get(VersionEntity object) {
                       return object.name;
                   }

                   @SuppressWarnings("unchecked")
                   @Override
                   public void set(VersionEntity object, String value) {
                       object.name = value;
                   }
               }
            )
            .setPropertyName("getName").setPropertyState(new Property<VersionEntity, PropertyState>() {
                       @Override
                       public PropertyState get(VersionEntity object) {
                           return object.nameState;
                       }

                       @SuppressWarnings("unchecked")
                       @Override
                       public void set(VersionEntity object, PropertyState value) {
                           object.nameState = value;
                       }
                   }
            )
            .setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .buildString();

    /**
     * Placed after ID, PACK and NAME because it adds them and statics initialize in textual order.
     * It must also come before PARCEL_MAPPER, which is built from it. The factory and proxy
     * provider let requery create blank instances for rows and reach each instance's proxy.
     */
    public static final Type<VersionEntity> TYPE = new TypeBuilder<>(VersionEntity.class, "Version")
            .setBaseType(fi.jalriria.appdata.Version.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new io.requery.util.function.Supplier<VersionEntity>() {
                   @Override
                   public VersionEntity get() {
                       return new VersionEntity();
                   }
               }
            )
            .setProxyProvider(new io.requery.util.function.Function<VersionEntity, io.requery.proxy.EntityProxy<VersionEntity>>() {
                   @Override
                   public io.requery.proxy.EntityProxy<VersionEntity> apply(VersionEntity object) {
                       return object.proxy;
                   }
               }
            )
            .addAttribute((io.requery.meta.Attribute) ID).addAttribute((io.requery.meta.Attribute) PACK).addAttribute((io.requery.meta.Attribute) NAME).addExpression(PACK_ID).build();

    /**
     * Android looks up this static field to rebuild instances from a Parcel. It refers to
     * PARCEL_MAPPER, declared below, only inside createFromParcel. By the time a parcel is read,
     * class initialization has finished, so the later declaration is already set.
     */
    public static final android.os.Parcelable.Creator<VersionEntity> CREATOR = new android.os.Parcelable.Creator<VersionEntity>() {
        public VersionEntity createFromParcel(android.os.Parcel in) {
            return fi.jalriria.appdata.VersionEntity.PARCEL_MAPPER.readFromParcel(in);
        }

        // Required by the Parcelable contract to build typed arrays; every entry starts null.
        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };

    /**
     * One parceler shared by all instances and driven by the attributes in TYPE. writeToParcel and
     * CREATOR both use it, so the values written are read back in the same order.
     */
    static final io.requery.android.EntityParceler<VersionEntity> PARCEL_MAPPER = new io.requery.android.EntityParceler<>(TYPE);

    /**
     * Per-instance proxy built from the already initialized TYPE. transient leaves it out of Java
     * serialization, while parceling goes through PARCEL_MAPPER instead.
     */
    private transient final io.requery.proxy.EntityProxy<VersionEntity> proxy = new io.requery.proxy.EntityProxy<>(this, TYPE);

    /**
     * Per-column load and change state, read and written only through the state accessors above.
     */
    private PropertyState idState;

    private PropertyState packState;

    private PropertyState nameState;

    /**
     * Backing values that the proxy reads and writes through the attribute accessors.
     */
    private int id;

    private Pack pack;

    private String name;

    /**
     * Delegates to the proxies. Arguments that are not a VersionEntity, null included, are
     * unequal, and hashCode uses the same proxy.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VersionEntity)) return false;
        return ((VersionEntity) obj).proxy.equals(proxy);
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
     * Hands the whole entity to PARCEL_MAPPER; the flags argument is not passed on.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        PARCEL_MAPPER.writeToParcel(this, dest);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
