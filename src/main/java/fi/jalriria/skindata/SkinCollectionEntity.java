/*
 * Defines a persistable, parcelable skin collection record whose nine columns (id, name, alias,
 * path, icon, price, ranking, showOnlyOwned, skinCount) are described to requery by static
 * attribute metadata. The static block builds one attribute per field, each holding direct field
 * accessors plus an accessor for that field's PropertyState, then registers all of them in
 * ENTITY_TYPE. Every instance wraps itself in an EntityProxy bound to ENTITY_TYPE, and the public
 * getters, equality, hashing and toString all go through that proxy rather than the raw fields.
 * Android parceling reuses the same metadata through an EntityParceler, so adding a column to the
 * type also adds it to the parcel.
 */
package fi.jalriria.skindata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Plays three roles at once: the SkinCollection view used by callers, a requery Persistable row,
 * and an Android Parcelable.
 */
public class SkinCollectionEntity implements SkinCollection, Persistable, Parcelable {

	/**
	 * Static attributes are shared by all instances and are the handles the proxy and the parceler
	 * use to read or write each column.
	 */
	public static final NumericAttribute<SkinCollectionEntity, Integer> ID_ATTRIBUTE;
	public static final StringAttribute<SkinCollectionEntity, String> NAME_ATTRIBUTE;
	public static final StringAttribute<SkinCollectionEntity, String> ALIAS_ATTRIBUTE;
	public static final StringAttribute<SkinCollectionEntity, String> PATH_ATTRIBUTE;
	public static final StringAttribute<SkinCollectionEntity, String> ICON_ATTRIBUTE;
	public static final NumericAttribute<SkinCollectionEntity, Integer> PRICE_ATTRIBUTE;
	public static final NumericAttribute<SkinCollectionEntity, Integer> RANKING_ATTRIBUTE;
	public static final QueryAttribute<SkinCollectionEntity, Boolean> SHOW_ONLY_OWNED_ATTRIBUTE;
	public static final NumericAttribute<SkinCollectionEntity, Integer> SKIN_COUNT_ATTRIBUTE;
	/**
	 * Assembled only after every attribute exists, because the type builder takes the finished
	 * attributes.
	 */
	public static final Type<SkinCollectionEntity> ENTITY_TYPE;
	/**
	 * Package-private and assigned at the very end of the static block, since it needs
	 * ENTITY_TYPE.
	 */
	static final EntityParceler<SkinCollectionEntity> PARCEL_MAPPER;
	public static final Parcelable.Creator<SkinCollectionEntity> CREATOR;
	/**
	 * Transient, so Java serialization skips it; it is rebuilt by the constructor for each new
	 * object.
	 */
	private final transient EntityProxy<SkinCollectionEntity> entityProxy;
	private String alias;
	private String icon;
	private int id;
	private String name;
	private String path;
	private int price;
	private int ranking;
	private boolean showOnlyOwned;
	private int skinCount;
	/**
	 * One state slot per column, reached only through the setPropertyState accessors, so requery
	 * can track each column separately.
	 */
	private PropertyState aliasState;
	private PropertyState iconState;
	private PropertyState idState;
	private PropertyState nameState;
	private PropertyState pathState;
	private PropertyState priceState;
	private PropertyState rankingState;
	private PropertyState showOnlyOwnedState;
	private PropertyState skinCountState;

	static {
		// Integer.TYPE is the primitive int class, matching the int field rather than a boxed
		// Integer.
		AttributeBuilder<SkinCollectionEntity, Integer> idBuilder = new AttributeBuilder("id", Integer.TYPE);
		// IntProperty offers both boxed and primitive get and set, letting requery move the value
		// without boxing when it uses the int forms.
		idBuilder.setProperty(new IntProperty<SkinCollectionEntity>() {
			public int getInt(SkinCollectionEntity object) {
				return object.id;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.id;
			}

			public void set(SkinCollectionEntity object, Integer value) {
				object.id = value;
			}

			public void setInt(SkinCollectionEntity object, int value) {
				object.id = value;
			}
		});
		idBuilder.setPropertyName("getId");
		// Maps the id column to its own idState field; each of the other attributes below repeats
		// this pattern with its own state field.
		idBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.idState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.idState = value;
			}
		});
		// The id is the key, generated on insert, read-only and non-null; the getter unboxes it to
		// a primitive int.
		idBuilder.setKey(true);
		idBuilder.setGenerated(true);
		idBuilder.setReadOnly(true);
		idBuilder.setLazy(false);
		idBuilder.setNullable(false);
		idBuilder.setUnique(false);
		ID_ATTRIBUTE = idBuilder.buildNumeric();
		// Name, alias, path and icon are plain nullable strings whose setters store null as given.
		AttributeBuilder<SkinCollectionEntity, String> nameBuilder = new AttributeBuilder("name", String.class);
		nameBuilder.setProperty(new Property<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.name;
			}

			public void set(SkinCollectionEntity object, String value) {
				object.name = value;
			}
		});
		nameBuilder.setPropertyName("getName");
		nameBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.nameState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.nameState = value;
			}
		});
		nameBuilder.setGenerated(false);
		nameBuilder.setReadOnly(false);
		nameBuilder.setLazy(false);
		nameBuilder.setNullable(true);
		nameBuilder.setUnique(false);
		NAME_ATTRIBUTE = nameBuilder.buildString();
		AttributeBuilder<SkinCollectionEntity, String> aliasBuilder = new AttributeBuilder("alias", String.class);
		aliasBuilder.setProperty(new Property<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.alias;
			}

			public void set(SkinCollectionEntity object, String value) {
				object.alias = value;
			}
		});
		aliasBuilder.setPropertyName("getAlias");
		aliasBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.aliasState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.aliasState = value;
			}
		});
		aliasBuilder.setGenerated(false);
		aliasBuilder.setReadOnly(false);
		aliasBuilder.setLazy(false);
		aliasBuilder.setNullable(true);
		aliasBuilder.setUnique(false);
		ALIAS_ATTRIBUTE = aliasBuilder.buildString();
		AttributeBuilder<SkinCollectionEntity, String> pathBuilder = new AttributeBuilder("path", String.class);
		pathBuilder.setProperty(new Property<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.path;
			}

			public void set(SkinCollectionEntity object, String value) {
				object.path = value;
			}
		});
		pathBuilder.setPropertyName("getPath");
		pathBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.pathState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.pathState = value;
			}
		});
		pathBuilder.setGenerated(false);
		pathBuilder.setReadOnly(false);
		pathBuilder.setLazy(false);
		pathBuilder.setNullable(true);
		pathBuilder.setUnique(false);
		PATH_ATTRIBUTE = pathBuilder.buildString();
		AttributeBuilder<SkinCollectionEntity, String> iconBuilder = new AttributeBuilder("icon", String.class);
		iconBuilder.setProperty(new Property<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.icon;
			}

			public void set(SkinCollectionEntity object, String value) {
				object.icon = value;
			}
		});
		iconBuilder.setPropertyName("getIcon");
		iconBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.iconState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.iconState = value;
			}
		});
		iconBuilder.setGenerated(false);
		iconBuilder.setReadOnly(false);
		iconBuilder.setLazy(false);
		iconBuilder.setNullable(true);
		iconBuilder.setUnique(false);
		ICON_ATTRIBUTE = iconBuilder.buildString();
		// Price, ranking and skinCount are primitive ints even though their attributes are marked
		// nullable.
		AttributeBuilder<SkinCollectionEntity, Integer> priceBuilder = new AttributeBuilder("price", Integer.TYPE);
		priceBuilder.setProperty(new IntProperty<SkinCollectionEntity>() {
			public int getInt(SkinCollectionEntity object) {
				return object.price;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.price;
			}

			// A null boxed value is ignored, so the field keeps its previous number; for example,
			// a price of 50 stays 50 after set(entity, null).
			public void set(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.price = value;
				}

			}

			public void setInt(SkinCollectionEntity object, int value) {
				object.price = value;
			}
		});
		priceBuilder.setPropertyName("getPrice");
		priceBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.priceState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.priceState = value;
			}
		});
		priceBuilder.setGenerated(false);
		priceBuilder.setReadOnly(false);
		priceBuilder.setLazy(false);
		priceBuilder.setNullable(true);
		priceBuilder.setUnique(false);
		PRICE_ATTRIBUTE = priceBuilder.buildNumeric();
		AttributeBuilder<SkinCollectionEntity, Integer> rankingBuilder = new AttributeBuilder("ranking", Integer.TYPE);
		rankingBuilder.setProperty(new IntProperty<SkinCollectionEntity>() {
			public int getInt(SkinCollectionEntity object) {
				return object.ranking;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.ranking;
			}

			public void set(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.ranking = value;
				}

			}

			public void setInt(SkinCollectionEntity object, int value) {
				object.ranking = value;
			}
		});
		rankingBuilder.setPropertyName("getRanking");
		rankingBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.rankingState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.rankingState = value;
			}
		});
		rankingBuilder.setGenerated(false);
		rankingBuilder.setReadOnly(false);
		rankingBuilder.setLazy(false);
		rankingBuilder.setNullable(true);
		rankingBuilder.setUnique(false);
		RANKING_ATTRIBUTE = rankingBuilder.buildNumeric();
		// Boolean.TYPE maps the flag to a primitive boolean; like the int columns, its boxed
		// setter ignores null and leaves the current value.
		AttributeBuilder<SkinCollectionEntity, Boolean> showOnlyOwnedBuilder = new AttributeBuilder("showOnlyOwned", Boolean.TYPE);
		showOnlyOwnedBuilder.setProperty(new BooleanProperty<SkinCollectionEntity>() {
			public boolean getBoolean(SkinCollectionEntity object) {
				return object.showOnlyOwned;
			}

			public Boolean get(SkinCollectionEntity object) {
				return object.showOnlyOwned;
			}

			public void set(SkinCollectionEntity object, Boolean value) {
				if (value != null) {
					object.showOnlyOwned = value;
				}

			}

			public void setBoolean(SkinCollectionEntity object, boolean value) {
				object.showOnlyOwned = value;
			}
		});
		showOnlyOwnedBuilder.setPropertyName("isShowOnlyOwned");
		showOnlyOwnedBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.showOnlyOwnedState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.showOnlyOwnedState = value;
			}
		});
		showOnlyOwnedBuilder.setGenerated(false);
		showOnlyOwnedBuilder.setReadOnly(false);
		showOnlyOwnedBuilder.setLazy(false);
		showOnlyOwnedBuilder.setNullable(true);
		showOnlyOwnedBuilder.setUnique(false);
		showOnlyOwnedBuilder.setDefaultValue("showOnlyOwned");
		// Built with the plain build() rather than a numeric or string variant, so it is exposed
		// only as a QueryAttribute.
		SHOW_ONLY_OWNED_ATTRIBUTE = showOnlyOwnedBuilder.build();
		AttributeBuilder<SkinCollectionEntity, Integer> skinCountBuilder = new AttributeBuilder("skinCount", Integer.TYPE);
		skinCountBuilder.setProperty(new IntProperty<SkinCollectionEntity>() {
			public int getInt(SkinCollectionEntity object) {
				return object.skinCount;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.skinCount;
			}

			public void set(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.skinCount = value;
				}

			}

			public void setInt(SkinCollectionEntity object, int value) {
				object.skinCount = value;
			}
		});
		skinCountBuilder.setPropertyName("getSkinCount");
		skinCountBuilder.setPropertyState(new Property<SkinCollectionEntity, PropertyState>() {
			public PropertyState get(SkinCollectionEntity object) {
				return object.skinCountState;
			}

			public void set(SkinCollectionEntity object, PropertyState value) {
				object.skinCountState = value;
			}
		});
		skinCountBuilder.setGenerated(false);
		skinCountBuilder.setReadOnly(false);
		skinCountBuilder.setLazy(false);
		skinCountBuilder.setNullable(true);
		skinCountBuilder.setUnique(false);
		SKIN_COUNT_ATTRIBUTE = skinCountBuilder.buildNumeric();
		// The second argument is the name passed to requery for this type, while the Java class
		// stays SkinCollectionEntity.
		TypeBuilder<SkinCollectionEntity> entityBuilder = new TypeBuilder(SkinCollectionEntity.class, "SkinCollection");
		// Ties the generated class back to the SkinCollection interface it implements.
		entityBuilder.setBaseType(SkinCollection.class);
		entityBuilder.setCacheable(true);
		entityBuilder.setImmutable(false);
		entityBuilder.setReadOnly(false);
		entityBuilder.setStateless(false);
		entityBuilder.setView(false);
		// Requery calls this supplier to make a new instance, which runs the constructor and so
		// gets a fresh proxy.
		entityBuilder.setFactory(new Supplier<SkinCollectionEntity>() {
			public SkinCollectionEntity get() {
				return new SkinCollectionEntity();
			}
		});
		// Lets requery reach the private proxy of any instance without going through a public
		// method.
		entityBuilder.setProxyProvider(new Function<SkinCollectionEntity, EntityProxy<SkinCollectionEntity>>() {
			public EntityProxy<SkinCollectionEntity> apply(SkinCollectionEntity entity) {
				return entity.entityProxy;
			}
		});
		// All nine attributes are registered here; a new column needs both a builder above and a
		// line in this list.
		entityBuilder.addAttribute(PATH_ATTRIBUTE);
		entityBuilder.addAttribute(SHOW_ONLY_OWNED_ATTRIBUTE);
		entityBuilder.addAttribute(PRICE_ATTRIBUTE);
		entityBuilder.addAttribute(SKIN_COUNT_ATTRIBUTE);
		entityBuilder.addAttribute(ALIAS_ATTRIBUTE);
		entityBuilder.addAttribute(ID_ATTRIBUTE);
		entityBuilder.addAttribute(ICON_ATTRIBUTE);
		entityBuilder.addAttribute(RANKING_ATTRIBUTE);
		entityBuilder.addAttribute(NAME_ATTRIBUTE);
		ENTITY_TYPE = entityBuilder.build();
		// createFromParcel reads PARCEL_MAPPER only when Android calls it, after the static block
		// has finished and assigned the mapper.
		CREATOR = new Parcelable.Creator<SkinCollectionEntity>() {
			@Override
			public SkinCollectionEntity createFromParcel(Parcel parcel) {
				return PARCEL_MAPPER.readFromParcel(parcel);
			}

			@Override
			public SkinCollectionEntity[] newArray(int size) {
				return new SkinCollectionEntity[size];
			}
		};
		// Built from ENTITY_TYPE, so parceling covers exactly the attributes registered above.
		PARCEL_MAPPER = new EntityParceler(ENTITY_TYPE);
	}

	/**
	 * Relies on ENTITY_TYPE, which the static block sets before any instance can be made.
	 */
	public SkinCollectionEntity() {
		this.entityProxy = new EntityProxy(this, ENTITY_TYPE);
	}

	@Override
	public boolean equals(Object obj) {
		// Two entities are equal only when their proxies are equal, so comparison follows the
		// proxy's rules rather than comparing fields here.
		return obj instanceof SkinCollectionEntity && ((SkinCollectionEntity) obj).entityProxy.equals(this.entityProxy);
	}

	@Override
	public int getId() {
		// The proxy returns the boxed column value, which is cast to Integer and then unboxed to
		// int.
		return (Integer) this.entityProxy.get(ID_ATTRIBUTE);
	}

	@Override
	public String getName() {
		return (String) this.entityProxy.get(NAME_ATTRIBUTE);
	}

	@Override
	public String getPath() {
		return (String) this.entityProxy.get(PATH_ATTRIBUTE);
	}

	@Override
	public int hashCode() {
		// Delegates to the same proxy as equals, keeping hashCode consistent with equality.
		return this.entityProxy.hashCode();
	}

	@Override
	public String toString() {
		return this.entityProxy.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is not passed on; the mapper writes the attributes it knows from
		// ENTITY_TYPE into dest.
		PARCEL_MAPPER.writeToParcel(this, dest);
	}

	public String getIcon() {
		return (String) this.entityProxy.get(ICON_ATTRIBUTE);
	}

	public int getSkinCount() {
		// Like the other getters it goes through the proxy, so the value comes from the skinCount
		// attribute's property accessor.
		return (Integer) this.entityProxy.get(SKIN_COUNT_ATTRIBUTE);
	}

	@Override
	public int getPrice() {
		return (Integer) this.entityProxy.get(PRICE_ATTRIBUTE);
	}

	public String getAlias() {
		return (String) this.entityProxy.get(ALIAS_ATTRIBUTE);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel written here carries no file descriptors.
		return 0;
	}
}
