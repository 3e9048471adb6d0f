/*
 * Maps a favorite marker for a pack as a requery entity with a database-generated int id and a
 * one-to-one reference to a Pack. The static block builds the id attribute, a Pack-valued
 * attribute backed by the pack field, and a separate int-typed expression for the same foreign
 * key. TYPE registers the first two as attributes and the third as an expression. Saving a
 * favorite cascades a save to its Pack, and deleting or updating the referenced pack row cascades
 * to the favorite. setPack routes writes through the proxy so the change is tracked.
 */
package fi.jalriria.appdata;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Contains pack id and the pack it refers to
 */
public class PackFavorite implements PackFavoriteType, Persistable {
    public static final NumericAttribute<PackFavorite, Integer> ID;
    public static final QueryExpression<Integer> PACK_ID;
    public static final QueryAttribute<PackFavorite, Pack> PACK;
    public static final Type<PackFavorite> TYPE;
    /**
     * Load and change state for the id and pack attributes, read and written only through the
     * state properties in the static block.
     */
    private PropertyState idState;
    private PropertyState packState;
    /**
     * Primitive int, so the boxed setters below unbox their argument, and passing null to them
     * would throw NullPointerException.
     */
    private int id;
    private Pack pack;
    /**
     * Reads TYPE, which the static block assigns last; the factory only creates instances after
     * that block has finished.
     */
    private final transient EntityProxy<PackFavorite> proxy = new EntityProxy<>(this, PackFavorite.TYPE);

    static {
        AttributeBuilder idBuilder = new AttributeBuilder<>("id", int.class);
        // IntProperty supplies primitive getInt and setInt next to boxed get and set, all over the
        // same id field.
        idBuilder.setProperty(new IntProperty<PackFavorite>() {
            @Override
            public int getInt(PackFavorite entity) {
                return entity.id;
            }

            @Override
            public Integer get(PackFavorite entity) {
                return entity.id;
            }

            @Override
            public void set(PackFavorite entity, Integer value) {
                entity.id = value;
            }

            @Override
            public void setInt(PackFavorite entity, int value) {
                entity.id = value;
            }
        });
        idBuilder.setPropertyName("getId");
        idBuilder.setPropertyState(new Property<PackFavorite, PropertyState>() {
            @Override
            public PropertyState get(PackFavorite entity) {
                return entity.idState;
            }

            @Override
            public void set(PackFavorite entity, PropertyState state) {
                entity.idState = state;
            }
        });
        // Generated and read-only: the database assigns the id on insert, and callers do not write
        // it.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();
        // This shares the name "pack" with PACK below, and both reference PackEntity.idAttribute. It gives
        // an int-typed handle to the same reference, so the two names must change together. Unlike
        // PACK, it gets no value or state property.
        AttributeBuilder packIdBuilder = new AttributeBuilder<>("pack", int.class);
        packIdBuilder.setGenerated(false);
        packIdBuilder.setReadOnly(false);
        packIdBuilder.setLazy(false);
        packIdBuilder.setNullable(true);
        packIdBuilder.setUnique(false);
        packIdBuilder.setForeignKey(true);
        packIdBuilder.setReferencedClass(PackEntity.class);
        packIdBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return PackEntity.idAttribute;
            }
        });
        packIdBuilder.setDeleteAction(ReferentialAction.CASCADE);
        packIdBuilder.setUpdateAction(ReferentialAction.CASCADE);
        packIdBuilder.setCascadeAction(new CascadeAction[]{CascadeAction.SAVE});
        // Built with build() instead of buildNumeric(), so PACK_ID is typed only as a
        // QueryExpression of Integer.
        PACK_ID = packIdBuilder.build();
        AttributeBuilder packBuilder = new AttributeBuilder<>("pack", Pack.class);
        packBuilder.setProperty(new Property<PackFavorite, Pack>() {
            @Override
            public Pack get(PackFavorite entity) {
                return entity.pack;
            }

            @Override
            public void set(PackFavorite entity, Pack pack) {
                entity.pack = pack;
            }
        });
        packBuilder.setPropertyName("getPack");
        packBuilder.setPropertyState(new Property<PackFavorite, PropertyState>() {
            @Override
            public PropertyState get(PackFavorite entity) {
                return entity.packState;
            }

            @Override
            public void set(PackFavorite entity, PropertyState state) {
                entity.packState = state;
            }
        });
        // Not a key; the favorite's own id is its only key.
        packBuilder.setGenerated(false);
        packBuilder.setReadOnly(false);
        packBuilder.setLazy(false);
        packBuilder.setNullable(true);
        packBuilder.setUnique(false);
        packBuilder.setForeignKey(true);
        packBuilder.setReferencedClass(PackEntity.class);
        packBuilder.setReferencedAttribute(new Supplier<Attribute>() {
            @Override
            public Attribute get() {
                return PackEntity.idAttribute;
            }
        });
        packBuilder.setDeleteAction(ReferentialAction.CASCADE);
        packBuilder.setUpdateAction(ReferentialAction.CASCADE);
        // A SAVE cascade means saving a favorite also saves the Pack it holds, so an unsaved Pack
        // is written along with it.
        packBuilder.setCascadeAction(new CascadeAction[]{CascadeAction.SAVE});
        // Tells requery the attribute holds a single Pack entity rather than a collection.
        packBuilder.setCardinality(Cardinality.ONE_TO_ONE);
        PACK = packBuilder.build();
        TypeBuilder typeBuilder = new TypeBuilder<>(PackFavorite.class, "PackFavorite");
        typeBuilder.setBaseType(PackFavoriteType.class);
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        typeBuilder.setFactory(new Supplier<PackFavorite>() {
            @Override
            public PackFavorite get() {
                return new PackFavorite();
            }
        });
        typeBuilder.setProxyProvider(new Function<PackFavorite, EntityProxy<PackFavorite>>() {
            @Override
            public EntityProxy<PackFavorite> apply(PackFavorite entity) {
                return entity.proxy;
            }
        });
        typeBuilder.addAttribute((Attribute) ID);
        typeBuilder.addAttribute((Attribute) PACK);
        // Added as an expression, not an attribute, so TYPE exposes it for queries without mapping
        // it to any field of this class.
        typeBuilder.addExpression(PACK_ID);
        TYPE = typeBuilder.build();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality, hashing and text come from the proxy, so they stay consistent with each other.
        return obj instanceof PackFavorite && ((PackFavorite) obj).proxy.equals(proxy);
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
     * Setting through the proxy instead of assigning the field lets requery record the new value
     * in packState, so the next save sees the change.
     */
    public void setPack(Pack pack) {
        proxy.set(PACK, pack);
    }
}
