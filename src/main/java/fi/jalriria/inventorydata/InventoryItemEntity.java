/*
 * Maps an inventory record onto requery: an id key plus int columns itemId, itemType and count. It
 * can also travel in a Parcel. The static block builds one NumericAttribute per column, each with
 * accessors for its private field and a slot for its PropertyState, and assembles them into TYPE
 * with a factory and a proxy provider. The public getter and setters go through the per-instance
 * EntityProxy rather than the fields. Equality, hashing, text and parceling are delegated to that
 * proxy or to a PARCELER built from TYPE.
 */
package fi.jalriria.inventorydata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class InventoryItemEntity implements InventoryItem, Persistable, Parcelable {

	/**
	 * Public attribute constants that double as typed column references for requery queries.
	 */
	public static final NumericAttribute<InventoryItemEntity, Integer> ID;
	public static final NumericAttribute<InventoryItemEntity, Integer> ITEM_ID;
	public static final NumericAttribute<InventoryItemEntity, Integer> ITEM_TYPE;
	public static final NumericAttribute<InventoryItemEntity, Integer> COUNT;
	/**
	 * The proxy field initializer reads TYPE. Class initialization runs the static block before
	 * any instance is made, so TYPE is set by then.
	 */
	public static final Type<InventoryItemEntity> TYPE;
	/**
	 * The static CREATOR that Android's Parcelable mechanism looks up to rebuild instances.
	 */
	public static final Parcelable.Creator<InventoryItemEntity> CREATOR;
	/**
	 * CREATOR reads this only when createFromParcel is called, so it works even though PARCELER is
	 * assigned after CREATOR.
	 */
	static final EntityParceler<InventoryItemEntity> PARCELER;

	/**
	 * Per-attribute PropertyState values, stored and read only through the Property accessors
	 * registered in the static block.
	 */
	private PropertyState idState;
	private PropertyState itemIdState;
	private PropertyState itemTypeState;
	private PropertyState countState;
	/**
	 * Raw column values, written by the attribute accessors; the public methods reach them only
	 * through proxy.
	 */
	private int id;
	private int itemId;
	private int itemType;
	private int count;
	/**
	 * One proxy per instance, returned by the proxy provider, so requery and this class's own
	 * methods work on the same state; transient keeps it out of Java serialization.
	 */
	private final transient EntityProxy<InventoryItemEntity> proxy = new EntityProxy<>(this, InventoryItemEntity.TYPE);

	// Attribute and type metadata used by requery to map this entity
	static {
		// getInt and setInt move the value without boxing; get and set box it as Integer.
		AttributeBuilder idBuilder = new AttributeBuilder<>("id", int.class);
		idBuilder.setProperty(new IntProperty<InventoryItemEntity>() {
			@Override
			public int getInt(InventoryItemEntity entity) {
				return entity.id;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.id;
			}

			@Override
			public void set(InventoryItemEntity entity, Integer value) {
				entity.id = value;
			}

			@Override
			public void setInt(InventoryItemEntity entity, int value) {
				entity.id = value;
			}
		});
		idBuilder.setPropertyName("getId");
		// Keeps this attribute's PropertyState on the entity itself, so each instance holds its own.
		idBuilder.setPropertyState(new Property<InventoryItemEntity, PropertyState>() {
			@Override
			public PropertyState get(InventoryItemEntity entity) {
				return entity.idState;
			}

			@Override
			public void set(InventoryItemEntity entity, PropertyState state) {
				entity.idState = state;
			}
		});
		// id is the only attribute whose builder is key, generated and read-only; the other three set
		// generated and read-only to false and never set key.
		idBuilder.setKey(true);
		idBuilder.setGenerated(true);
		idBuilder.setReadOnly(true);
		// Loaded eagerly with the row and not nullable, which matches the primitive int field.
		idBuilder.setLazy(false);
		idBuilder.setNullable(false);
		idBuilder.setUnique(false);
		// buildNumeric yields a NumericAttribute, so ID supports numeric comparisons in queries.
		ID = idBuilder.buildNumeric();

		// Same pattern as id, minus the key, generated and read-only settings.
		AttributeBuilder itemIdBuilder = new AttributeBuilder<>("itemId", int.class);
		itemIdBuilder.setProperty(new IntProperty<InventoryItemEntity>() {
			@Override
			public int getInt(InventoryItemEntity entity) {
				return entity.itemId;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.itemId;
			}

			@Override
			public void set(InventoryItemEntity entity, Integer value) {
				entity.itemId = value;
			}

			@Override
			public void setInt(InventoryItemEntity entity, int value) {
				entity.itemId = value;
			}
		});
		itemIdBuilder.setPropertyName("getItemId");
		itemIdBuilder.setPropertyState(new Property<InventoryItemEntity, PropertyState>() {
			@Override
			public PropertyState get(InventoryItemEntity entity) {
				return entity.itemIdState;
			}

			@Override
			public void set(InventoryItemEntity entity, PropertyState state) {
				entity.itemIdState = state;
			}
		});
		itemIdBuilder.setGenerated(false);
		itemIdBuilder.setReadOnly(false);
		itemIdBuilder.setLazy(false);
		itemIdBuilder.setNullable(false);
		itemIdBuilder.setUnique(false);
		ITEM_ID = itemIdBuilder.buildNumeric();

		AttributeBuilder itemTypeBuilder = new AttributeBuilder<>("itemType", int.class);
		itemTypeBuilder.setProperty(new IntProperty<InventoryItemEntity>() {
			@Override
			public int getInt(InventoryItemEntity entity) {
				return entity.itemType;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.itemType;
			}

			@Override
			public void set(InventoryItemEntity entity, Integer value) {
				entity.itemType = value;
			}

			@Override
			public void setInt(InventoryItemEntity entity, int value) {
				entity.itemType = value;
			}
		});
		itemTypeBuilder.setPropertyName("getItemType");
		itemTypeBuilder.setPropertyState(new Property<InventoryItemEntity, PropertyState>() {
			@Override
			public PropertyState get(InventoryItemEntity entity) {
				return entity.itemTypeState;
			}

			@Override
			public void set(InventoryItemEntity entity, PropertyState state) {
				entity.itemTypeState = state;
			}
		});
		itemTypeBuilder.setGenerated(false);
		itemTypeBuilder.setReadOnly(false);
		itemTypeBuilder.setLazy(false);
		itemTypeBuilder.setNullable(false);
		itemTypeBuilder.setUnique(false);
		ITEM_TYPE = itemTypeBuilder.buildNumeric();

		AttributeBuilder countBuilder = new AttributeBuilder<>("count", int.class);
		countBuilder.setProperty(new IntProperty<InventoryItemEntity>() {
			@Override
			public int getInt(InventoryItemEntity entity) {
				return entity.count;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.count;
			}

			@Override
			public void set(InventoryItemEntity entity, Integer value) {
				entity.count = value;
			}

			@Override
			public void setInt(InventoryItemEntity entity, int value) {
				entity.count = value;
			}
		});
		countBuilder.setPropertyName("getCount");
		countBuilder.setPropertyState(new Property<InventoryItemEntity, PropertyState>() {
			@Override
			public PropertyState get(InventoryItemEntity entity) {
				return entity.countState;
			}

			@Override
			public void set(InventoryItemEntity entity, PropertyState state) {
				entity.countState = state;
			}
		});
		countBuilder.setGenerated(false);
		countBuilder.setReadOnly(false);
		countBuilder.setLazy(false);
		countBuilder.setNullable(false);
		countBuilder.setUnique(false);
		COUNT = countBuilder.buildNumeric();

		// Registers the entity under the name "InventoryItem" with the interface as its base type.
		TypeBuilder typeBuilder = new TypeBuilder<>(InventoryItemEntity.class, "InventoryItem");
		typeBuilder.setBaseType(InventoryItem.class);
		typeBuilder.setCacheable(true);
		typeBuilder.setImmutable(false);
		typeBuilder.setReadOnly(false);
		typeBuilder.setStateless(false);
		typeBuilder.setView(false);
		// Requery creates instances through this factory when materializing rows.
		typeBuilder.setFactory(new Supplier<InventoryItemEntity>() {
			@Override
			public InventoryItemEntity get() {
				return new InventoryItemEntity();
			}
		});
		// Hands requery the instance's own proxy instead of a new one.
		typeBuilder.setProxyProvider(new Function<InventoryItemEntity, EntityProxy<InventoryItemEntity>>() {
			@Override
			public EntityProxy<InventoryItemEntity> apply(InventoryItemEntity entity) {
				return entity.proxy;
			}
		});
		typeBuilder.addAttribute((Attribute) ITEM_ID);
		typeBuilder.addAttribute((Attribute) COUNT);
		typeBuilder.addAttribute((Attribute) ID);
		typeBuilder.addAttribute((Attribute) ITEM_TYPE);
		TYPE = typeBuilder.build();

		CREATOR = new Parcelable.Creator<InventoryItemEntity>() {
			@Override
			public InventoryItemEntity createFromParcel(Parcel parcel) {
				// Rebuilds an entity through PARCELER, the inverse of writeToParcel.
				return InventoryItemEntity.PARCELER.readFromParcel(parcel);
			}

			@Override
			public InventoryItemEntity[] newArray(int size) {
				return new InventoryItemEntity[size];
			}
		};
		// Built after TYPE is assigned; created any earlier it would receive null.
		PARCELER = new EntityParceler<>(TYPE);
	}

	@Override
	public boolean equals(Object other) {
		// Equal only to another InventoryItemEntity whose proxy equals this one's; hashCode uses
		// the same proxy, so the two stay consistent.
		return other instanceof InventoryItemEntity && ((InventoryItemEntity) other).proxy.equals(proxy);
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
	public void writeToParcel(Parcel parcel, int flags) {
		// Flags are ignored; PARCELER writes the attribute values that CREATOR reads back.
		PARCELER.writeToParcel(this, parcel);
	}

	public int getCount() {
		// Reads through the proxy rather than the count field, matching how the setters write.
		return proxy.get(COUNT).intValue();
	}

	public void setItemId(int itemId) {
		// Boxes the value and writes it through the proxy, so the change passes through requery's
		// property handling instead of going straight to the field.
		proxy.set(ITEM_ID, Integer.valueOf(itemId));
	}

	public void setItemType(int itemType) {
		proxy.set(ITEM_TYPE, Integer.valueOf(itemType));
	}

	public void setCount(int count) {
		proxy.set(COUNT, Integer.valueOf(count));
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

}
