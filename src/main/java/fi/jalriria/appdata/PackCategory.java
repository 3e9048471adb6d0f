/*
 * Maps the link between one pack and one category as a requery entity whose key is the pair of
 * both ids. The static block builds the two key attributes, each a foreign key that cascades
 * deletes and updates from its parent row, then assembles them into TYPE along with a factory and
 * a proxy provider. Each instance builds its proxy from TYPE, and equality, hashing and text all
 * go through that proxy, so they stay consistent with each other.
 */
package fi.jalriria.appdata;

import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity to present connection between pack and category
 */
public class PackCategory implements BaseEntity, Persistable {
    public static final NumericAttribute<PackCategory, Integer> PACK_ID;
    public static final NumericAttribute<PackCategory, Integer> CATEGORY_ID;
    public static final Type<PackCategory> TYPE;
    /**
     * Per-attribute state that requery's proxy keeps next to the matching value field; the state
     * properties in the static block read and write these.
     */
    private PropertyState packIdState;
    private PropertyState categoryIdState;
    /**
     * Boxed rather than primitive, so the value can be null, in line with setNullable(true) on its
     * attribute.
     */
    private Integer packId;
    private Integer categoryId;
    /**
     * Reads TYPE, which the static block assigns last; class initialization finishes before any
     * outside constructor call, so TYPE is set by then, but an instance created inside the static
     * block before TYPE is assigned would get a null type.
     */
    private final transient EntityProxy<PackCategory> proxy = new EntityProxy<>(this, PackCategory.TYPE);

    static {
        // The Property below lets requery read and write the private packId field through this
        // anonymous class.
        AttributeBuilder packIdBuilder = new AttributeBuilder<>("packId", Integer.class);
        packIdBuilder.setProperty(new Property<PackCategory, Integer>() {
            @Override
            public Integer get(PackCategory entity) {
                return entity.packId;
            }

            @Override
            public void set(PackCategory entity, Integer value) {
                entity.packId = value;
            }
        });
        packIdBuilder.setPropertyName("getPackId");
        packIdBuilder.setPropertyState(new Property<PackCategory, PropertyState>() {
            @Override
            public PropertyState get(PackCategory entity) {
                return entity.packIdState;
            }

            @Override
            public void set(PackCategory entity, PropertyState state) {
                entity.packIdState = state;
            }
        });
        // Both ids are marked as keys, so together they form a composite key; neither is
        // generated, so the caller supplies both values before insert.
        packIdBuilder.setKey(true);
        packIdBuilder.setGenerated(false);
        packIdBuilder.setReadOnly(false);
        packIdBuilder.setLazy(false);
        packIdBuilder.setNullable(true);
        packIdBuilder.setUnique(false);
        packIdBuilder.setForeignKey(true);
        packIdBuilder.setReferencedClass(PackEntity.class);
        // The Supplier defers reading PackEntity.idAttribute until get() is called, so this block does not
        // depend on PackEntity's statics already being initialized.
        packIdBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return PackEntity.idAttribute;
            }
        });
        // With CASCADE, deleting or re-keying a pack row removes or updates its link rows instead
        // of leaving them pointing at a missing pack.
        packIdBuilder.setDeleteAction(ReferentialAction.CASCADE);
        packIdBuilder.setUpdateAction(ReferentialAction.CASCADE);
        PACK_ID = packIdBuilder.buildNumeric();
        AttributeBuilder categoryIdBuilder = new AttributeBuilder<>("categoryId", Integer.class);
        categoryIdBuilder.setProperty(new Property<PackCategory, Integer>() {
            @Override
            public Integer get(PackCategory entity) {
                return entity.categoryId;
            }

            @Override
            public void set(PackCategory entity, Integer value) {
                entity.categoryId = value;
            }
        });
        categoryIdBuilder.setPropertyName("getCategoryId");
        categoryIdBuilder.setPropertyState(new Property<PackCategory, PropertyState>() {
            @Override
            public PropertyState get(PackCategory entity) {
                return entity.categoryIdState;
            }

            @Override
            public void set(PackCategory entity, PropertyState state) {
                entity.categoryIdState = state;
            }
        });
        // The second half of the composite key begun by packId.
        categoryIdBuilder.setKey(true);
        categoryIdBuilder.setGenerated(false);
        categoryIdBuilder.setReadOnly(false);
        categoryIdBuilder.setLazy(false);
        categoryIdBuilder.setNullable(true);
        categoryIdBuilder.setUnique(false);
        categoryIdBuilder.setForeignKey(true);
        categoryIdBuilder.setReferencedClass(CategoryEntity.class);
        // Deferred for the same reason as the PackEntity.idAttribute supplier above.
        categoryIdBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return CategoryEntity.ID;
            }
        });
        // Same cascade rule as for packs: a removed category takes its link rows with it.
        categoryIdBuilder.setDeleteAction(ReferentialAction.CASCADE);
        categoryIdBuilder.setUpdateAction(ReferentialAction.CASCADE);
        CATEGORY_ID = categoryIdBuilder.buildNumeric();
        // The second argument is the table name.
        TypeBuilder typeBuilder = new TypeBuilder<>(PackCategory.class, "PackCategory");
        typeBuilder.setBaseType(BaseEntity.class);
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        typeBuilder.setFactory(new Supplier<PackCategory>() {
            @Override
            public PackCategory get() {
                return new PackCategory();
            }
        });
        // Gives requery access to each instance's private proxy, which holds the attribute values
        // and states.
        typeBuilder.setProxyProvider(new Function<PackCategory, EntityProxy<PackCategory>>() {
            @Override
            public EntityProxy<PackCategory> apply(PackCategory entity) {
                return entity.proxy;
            }
        });
        typeBuilder.addAttribute((Attribute) PACK_ID);
        typeBuilder.addAttribute((Attribute) CATEGORY_ID);
        TYPE = typeBuilder.build();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the proxies, so two links compare by what the proxies compare rather than
        // by object identity.
        return obj instanceof PackCategory && ((PackCategory) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }
}
