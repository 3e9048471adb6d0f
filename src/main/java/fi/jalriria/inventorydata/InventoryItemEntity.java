package fi.jalriria.inventorydata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.f_2;
import io.requery.meta.a_2;
import io.requery.meta.b_2;
import io.requery.meta.o;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.i;
import io.requery.q.p;
import io.requery.q.y;
import io.requery.s.n.d_2;

/**
 * Parcelable requery entity with four int attributes. Setters and getCount go through proxy, and
 * equality, hashing, text and parcelling all delegate to proxy or PARCELER.
 */
public class InventoryItemEntity implements InventoryItem, f_2, Parcelable {

	/**
	 * Attribute descriptors built once in the static block; the setters below pass them to proxy.
	 */
	public static final o<InventoryItemEntity, Integer> ID;
	public static final o<InventoryItemEntity, Integer> ITEM_ID;
	public static final o<InventoryItemEntity, Integer> ITEM_TYPE;
	public static final o<InventoryItemEntity, Integer> COUNT;
	public static final t<InventoryItemEntity> TYPE;
	public static final Parcelable.Creator<InventoryItemEntity> CREATOR;
	static final io.requery.n.b_2<InventoryItemEntity> PARCELER;

	/**
	 * Per-attribute a0 values, stored and read only through the y accessors registered in the
	 * static block.
	 */
	private a0 idState;
	private a0 itemIdState;
	private a0 itemTypeState;
	private a0 countState;
	private int id;
	private int itemId;
	private int itemType;
	private int count;
	/**
	 * Reads TYPE when each instance is constructed; the static block creates no instance, so TYPE
	 * is already assigned by then.
	 */
	private final transient i<InventoryItemEntity> proxy = new i<>(this, InventoryItemEntity.TYPE);

	// Attribute and type metadata used by requery to map this entity
	static {
		b_2 idBuilder = new b_2<>("id", int.class);
		// The boxed and primitive accessors both write the field directly; the Integer setter
		// unboxes, so a null value throws NullPointerException.
		idBuilder.a(new p<InventoryItemEntity>() {
			@Override
			public int a(InventoryItemEntity entity) {
				return entity.id;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.id;
			}

			@Override
			public void a(InventoryItemEntity entity, Integer value) {
				entity.id = value;
			}

			@Override
			public void a(InventoryItemEntity entity, int value) {
				entity.id = value;
			}
		});
		idBuilder.d("getId");
		// Keeps this attribute's a0 on the entity itself, so each instance holds its own.
		idBuilder.b(new y<InventoryItemEntity, a0>() {
			@Override
			public a0 get(InventoryItemEntity entity) {
				return entity.idState;
			}

			@Override
			public void a(InventoryItemEntity entity, a0 state) {
				entity.idState = state;
			}
		});
		// id is the only attribute whose builder gets c, b and f set to true; the other three set
		// b and f to false and never call c.
		idBuilder.c(true);
		idBuilder.b(true);
		idBuilder.f(true);
		idBuilder.d(false);
		idBuilder.e(false);
		idBuilder.g(false);
		ID = idBuilder.Q();

		b_2 itemIdBuilder = new b_2<>("itemId", int.class);
		itemIdBuilder.a(new p<InventoryItemEntity>() {
			@Override
			public int a(InventoryItemEntity entity) {
				return entity.itemId;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.itemId;
			}

			@Override
			public void a(InventoryItemEntity entity, Integer value) {
				entity.itemId = value;
			}

			@Override
			public void a(InventoryItemEntity entity, int value) {
				entity.itemId = value;
			}
		});
		itemIdBuilder.d("getItemId");
		itemIdBuilder.b(new y<InventoryItemEntity, a0>() {
			@Override
			public a0 get(InventoryItemEntity entity) {
				return entity.itemIdState;
			}

			@Override
			public void a(InventoryItemEntity entity, a0 state) {
				entity.itemIdState = state;
			}
		});
		itemIdBuilder.b(false);
		itemIdBuilder.f(false);
		itemIdBuilder.d(false);
		itemIdBuilder.e(false);
		itemIdBuilder.g(false);
		ITEM_ID = itemIdBuilder.Q();

		b_2 itemTypeBuilder = new b_2<>("itemType", int.class);
		itemTypeBuilder.a(new p<InventoryItemEntity>() {
			@Override
			public int a(InventoryItemEntity entity) {
				return entity.itemType;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.itemType;
			}

			@Override
			public void a(InventoryItemEntity entity, Integer value) {
				entity.itemType = value;
			}

			@Override
			public void a(InventoryItemEntity entity, int value) {
				entity.itemType = value;
			}
		});
		itemTypeBuilder.d("getItemType");
		itemTypeBuilder.b(new y<InventoryItemEntity, a0>() {
			@Override
			public a0 get(InventoryItemEntity entity) {
				return entity.itemTypeState;
			}

			@Override
			public void a(InventoryItemEntity entity, a0 state) {
				entity.itemTypeState = state;
			}
		});
		itemTypeBuilder.b(false);
		itemTypeBuilder.f(false);
		itemTypeBuilder.d(false);
		itemTypeBuilder.e(false);
		itemTypeBuilder.g(false);
		ITEM_TYPE = itemTypeBuilder.Q();

		b_2 countBuilder = new b_2<>("count", int.class);
		countBuilder.a(new p<InventoryItemEntity>() {
			@Override
			public int a(InventoryItemEntity entity) {
				return entity.count;
			}

			@Override
			public Integer get(InventoryItemEntity entity) {
				return entity.count;
			}

			@Override
			public void a(InventoryItemEntity entity, Integer value) {
				entity.count = value;
			}

			@Override
			public void a(InventoryItemEntity entity, int value) {
				entity.count = value;
			}
		});
		countBuilder.d("getCount");
		countBuilder.b(new y<InventoryItemEntity, a0>() {
			@Override
			public a0 get(InventoryItemEntity entity) {
				return entity.countState;
			}

			@Override
			public void a(InventoryItemEntity entity, a0 state) {
				entity.countState = state;
			}
		});
		countBuilder.b(false);
		countBuilder.f(false);
		countBuilder.d(false);
		countBuilder.e(false);
		countBuilder.g(false);
		COUNT = countBuilder.Q();

		// Registered under the name "InventoryItem" and tied to the InventoryItem interface as
		// well as the entity class.
		u typeBuilder = new u<>(InventoryItemEntity.class, "InventoryItem");
		typeBuilder.a(InventoryItem.class);
		typeBuilder.a(true);
		typeBuilder.b(false);
		typeBuilder.c(false);
		typeBuilder.d(false);
		typeBuilder.e(false);
		// Creates blank instances; every int field stays 0 until populated.
		typeBuilder.a(new d_2<InventoryItemEntity>() {
			@Override
			public InventoryItemEntity get() {
				return new InventoryItemEntity();
			}
		});
		typeBuilder.a(new io.requery.s.n.b_2<InventoryItemEntity, i<InventoryItemEntity>>() {
			@Override
			public i<InventoryItemEntity> a(InventoryItemEntity entity) {
				return entity.proxy;
			}
		});
		// Each attribute constant must already be assigned here, so the four builders above have
		// to run first.
		typeBuilder.a((a_2) ITEM_ID);
		typeBuilder.a((a_2) COUNT);
		typeBuilder.a((a_2) ID);
		typeBuilder.a((a_2) ITEM_TYPE);
		TYPE = typeBuilder.a();

		// createFromParcel reads PARCELER at call time, so assigning PARCELER after CREATOR works
		// within this block.
		CREATOR = new Parcelable.Creator<InventoryItemEntity>() {
			@Override
			public InventoryItemEntity createFromParcel(Parcel parcel) {
				return InventoryItemEntity.PARCELER.a(parcel);
			}

			@Override
			public InventoryItemEntity[] newArray(int size) {
				return new InventoryItemEntity[size];
			}
		};
		// Built from TYPE, so it must stay after TYPE is assigned.
		PARCELER = new io.requery.n.b_2<>(TYPE);
	}

	/**
	 * Equality and hash both come from proxy, which keeps them consistent with each other.
	 */
	@Override
	public boolean equals(Object other) {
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
		PARCELER.a(this, parcel);
	}

	/**
	 * Unboxes the proxy result; intValue() needs a non-null value.
	 */
	public int getCount() {
		return proxy.a(COUNT).intValue();
	}

	/**
	 * Setters write through proxy rather than the fields, boxing via Integer.valueOf.
	 */
	public void setItemId(int itemId) {
		proxy.a(ITEM_ID, Integer.valueOf(itemId));
	}

	public void setItemType(int itemType) {
		proxy.a(ITEM_TYPE, Integer.valueOf(itemType));
	}

	public void setCount(int count) {
		proxy.a(COUNT, Integer.valueOf(count));
	}

	/**
	 * 0: the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
