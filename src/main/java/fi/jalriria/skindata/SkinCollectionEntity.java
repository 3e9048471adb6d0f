package fi.jalriria.skindata;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.f_2;
import io.requery.meta.o;
import io.requery.meta.q;
import io.requery.meta.s;
import io.requery.meta.t;
import io.requery.meta.u;
import io.requery.q.a0;
import io.requery.q.i;
import io.requery.q.p;
import io.requery.q.y;
import io.requery.s.n.d_2;

/**
 * Entity whose getters read through entityProxy using the attribute constants below, not the
 * private fields directly. equals, hashCode and toString also delegate to the proxy, so identity
 * is decided by the proxy.
 */
public class SkinCollectionEntity implements SkinCollection, f_2, Parcelable {

	public static final o<SkinCollectionEntity, Integer> ID_ATTRIBUTE;
	public static final s<SkinCollectionEntity, String> NAME_ATTRIBUTE;
	public static final s<SkinCollectionEntity, String> ALIAS_ATTRIBUTE;
	public static final s<SkinCollectionEntity, String> PATH_ATTRIBUTE;
	public static final s<SkinCollectionEntity, String> ICON_ATTRIBUTE;
	public static final o<SkinCollectionEntity, Integer> PRICE_ATTRIBUTE;
	public static final o<SkinCollectionEntity, Integer> RANKING_ATTRIBUTE;
	public static final q<SkinCollectionEntity, Boolean> SHOW_ONLY_OWNED_ATTRIBUTE;
	public static final o<SkinCollectionEntity, Integer> SKIN_COUNT_ATTRIBUTE;
	public static final t<SkinCollectionEntity> ENTITY_TYPE;
	static final io.requery.n.b_2<SkinCollectionEntity> PARCEL_MAPPER;
	public static final Parcelable.Creator<SkinCollectionEntity> CREATOR;
	/**
	 * transient keeps the proxy out of default Java serialization. Parcel transport goes through
	 * PARCEL_MAPPER instead.
	 */
	private final transient i<SkinCollectionEntity> entityProxy;
	private String alias;
	private String icon;
	private int id;
	private String name;
	private String path;
	private int price;
	private int ranking;
	private boolean showOnlyOwned;
	private int skinCount;
	private a0 aliasState;
	private a0 iconState;
	private a0 idState;
	private a0 nameState;
	private a0 pathState;
	private a0 priceState;
	private a0 rankingState;
	private a0 showOnlyOwnedState;
	private a0 skinCountState;

	static {
		io.requery.meta.b_2<SkinCollectionEntity, Integer> idBuilder = new io.requery.meta.b_2("id", Integer.TYPE);
		idBuilder.a(new p<SkinCollectionEntity>() {
			public int a(SkinCollectionEntity object) {
				return object.id;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.id;
			}

			// Unlike the price, ranking, showOnlyOwned and skinCount setters, this boxed setter
			// has no null check, so a null id throws NullPointerException on unboxing.
			public void a(SkinCollectionEntity object, Integer value) {
				object.id = value;
			}

			public void a(SkinCollectionEntity object, int value) {
				object.id = value;
			}
		});
		// The string matches the getter name declared below. Keep the two in step if either is
		// renamed; the same holds for every attribute's name string.
		idBuilder.d("getId");
		idBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.idState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.idState = value;
			}
		});
		idBuilder.c(true);
		idBuilder.b(true);
		idBuilder.f(true);
		idBuilder.d(false);
		idBuilder.e(false);
		idBuilder.g(false);
		ID_ATTRIBUTE = idBuilder.Q();
		io.requery.meta.b_2<SkinCollectionEntity, String> nameBuilder = new io.requery.meta.b_2("name", String.class);
		nameBuilder.a(new y<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.name;
			}

			public void a(SkinCollectionEntity object, String value) {
				object.name = value;
			}
		});
		nameBuilder.d("getName");
		nameBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.nameState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.nameState = value;
			}
		});
		nameBuilder.b(false);
		nameBuilder.f(false);
		nameBuilder.d(false);
		nameBuilder.e(true);
		nameBuilder.g(false);
		NAME_ATTRIBUTE = nameBuilder.R();
		io.requery.meta.b_2<SkinCollectionEntity, String> aliasBuilder = new io.requery.meta.b_2("alias", String.class);
		aliasBuilder.a(new y<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.alias;
			}

			public void a(SkinCollectionEntity object, String value) {
				object.alias = value;
			}
		});
		aliasBuilder.d("getAlias");
		aliasBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.aliasState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.aliasState = value;
			}
		});
		aliasBuilder.b(false);
		aliasBuilder.f(false);
		aliasBuilder.d(false);
		aliasBuilder.e(true);
		aliasBuilder.g(false);
		ALIAS_ATTRIBUTE = aliasBuilder.R();
		io.requery.meta.b_2<SkinCollectionEntity, String> pathBuilder = new io.requery.meta.b_2("path", String.class);
		pathBuilder.a(new y<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.path;
			}

			public void a(SkinCollectionEntity object, String value) {
				object.path = value;
			}
		});
		pathBuilder.d("getPath");
		pathBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.pathState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.pathState = value;
			}
		});
		pathBuilder.b(false);
		pathBuilder.f(false);
		pathBuilder.d(false);
		pathBuilder.e(true);
		pathBuilder.g(false);
		PATH_ATTRIBUTE = pathBuilder.R();
		io.requery.meta.b_2<SkinCollectionEntity, String> iconBuilder = new io.requery.meta.b_2("icon", String.class);
		iconBuilder.a(new y<SkinCollectionEntity, String>() {
			public String get(SkinCollectionEntity object) {
				return object.icon;
			}

			public void a(SkinCollectionEntity object, String value) {
				object.icon = value;
			}
		});
		iconBuilder.d("getIcon");
		iconBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.iconState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.iconState = value;
			}
		});
		iconBuilder.b(false);
		iconBuilder.f(false);
		iconBuilder.d(false);
		iconBuilder.e(true);
		iconBuilder.g(false);
		ICON_ATTRIBUTE = iconBuilder.R();
		io.requery.meta.b_2<SkinCollectionEntity, Integer> priceBuilder = new io.requery.meta.b_2("price", Integer.TYPE);
		priceBuilder.a(new p<SkinCollectionEntity>() {
			public int a(SkinCollectionEntity object) {
				return object.price;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.price;
			}

			// A null value is ignored and the primitive keeps its previous value, which is 0 on a
			// fresh instance.
			public void a(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.price = value;
				}

			}

			public void a(SkinCollectionEntity object, int value) {
				object.price = value;
			}
		});
		priceBuilder.d("getPrice");
		priceBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.priceState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.priceState = value;
			}
		});
		priceBuilder.b(false);
		priceBuilder.f(false);
		priceBuilder.d(false);
		priceBuilder.e(true);
		priceBuilder.g(false);
		PRICE_ATTRIBUTE = priceBuilder.Q();
		io.requery.meta.b_2<SkinCollectionEntity, Integer> rankingBuilder = new io.requery.meta.b_2("ranking", Integer.TYPE);
		rankingBuilder.a(new p<SkinCollectionEntity>() {
			public int a(SkinCollectionEntity object) {
				return object.ranking;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.ranking;
			}

			// A null value is ignored and ranking keeps its previous value, which is 0 on a fresh
			// instance.
			public void a(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.ranking = value;
				}

			}

			public void a(SkinCollectionEntity object, int value) {
				object.ranking = value;
			}
		});
		rankingBuilder.d("getRanking");
		rankingBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.rankingState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.rankingState = value;
			}
		});
		rankingBuilder.b(false);
		rankingBuilder.f(false);
		rankingBuilder.d(false);
		rankingBuilder.e(true);
		rankingBuilder.g(false);
		RANKING_ATTRIBUTE = rankingBuilder.Q();
		io.requery.meta.b_2<SkinCollectionEntity, Boolean> showOnlyOwnedBuilder = new io.requery.meta.b_2("showOnlyOwned", Boolean.TYPE);
		showOnlyOwnedBuilder.a(new io.requery.q.a_2<SkinCollectionEntity>() {
			public boolean b(SkinCollectionEntity object) {
				return object.showOnlyOwned;
			}

			public Boolean get(SkinCollectionEntity object) {
				return object.showOnlyOwned;
			}

			// A null value is ignored and showOnlyOwned keeps its previous value, which is false
			// on a fresh instance.
			public void a(SkinCollectionEntity object, Boolean value) {
				if (value != null) {
					object.showOnlyOwned = value;
				}

			}

			public void a(SkinCollectionEntity object, boolean value) {
				object.showOnlyOwned = value;
			}
		});
		showOnlyOwnedBuilder.d("isShowOnlyOwned");
		showOnlyOwnedBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.showOnlyOwnedState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.showOnlyOwnedState = value;
			}
		});
		showOnlyOwnedBuilder.b(false);
		showOnlyOwnedBuilder.f(false);
		showOnlyOwnedBuilder.d(false);
		showOnlyOwnedBuilder.e(true);
		showOnlyOwnedBuilder.g(false);
		showOnlyOwnedBuilder.c("showOnlyOwned");
		SHOW_ONLY_OWNED_ATTRIBUTE = showOnlyOwnedBuilder.P();
		io.requery.meta.b_2<SkinCollectionEntity, Integer> skinCountBuilder = new io.requery.meta.b_2("skinCount", Integer.TYPE);
		skinCountBuilder.a(new p<SkinCollectionEntity>() {
			public int a(SkinCollectionEntity object) {
				return object.skinCount;
			}

			public Integer get(SkinCollectionEntity object) {
				return object.skinCount;
			}

			// A null value is ignored and skinCount keeps its previous value, which is 0 on a
			// fresh instance.
			public void a(SkinCollectionEntity object, Integer value) {
				if (value != null) {
					object.skinCount = value;
				}

			}

			public void a(SkinCollectionEntity object, int value) {
				object.skinCount = value;
			}
		});
		skinCountBuilder.d("getSkinCount");
		skinCountBuilder.b(new y<SkinCollectionEntity, a0>() {
			public a0 get(SkinCollectionEntity object) {
				return object.skinCountState;
			}

			public void a(SkinCollectionEntity object, a0 value) {
				object.skinCountState = value;
			}
		});
		skinCountBuilder.b(false);
		skinCountBuilder.f(false);
		skinCountBuilder.d(false);
		skinCountBuilder.e(true);
		skinCountBuilder.g(false);
		SKIN_COUNT_ATTRIBUTE = skinCountBuilder.Q();
		// The entity type can only be built after every attribute constant above is assigned,
		// because it reads them. Moving this block earlier would register nulls.
		u<SkinCollectionEntity> entityBuilder = new u(SkinCollectionEntity.class, "SkinCollection");
		entityBuilder.a(SkinCollection.class);
		entityBuilder.a(true);
		entityBuilder.b(false);
		entityBuilder.c(false);
		entityBuilder.d(false);
		entityBuilder.e(false);
		// The factory depends on the public no-argument constructor, so that constructor has to
		// stay.
		entityBuilder.a(new d_2<SkinCollectionEntity>() {
			public SkinCollectionEntity get() {
				return new SkinCollectionEntity();
			}
		});
		entityBuilder.a(new io.requery.s.n.b_2<SkinCollectionEntity, i<SkinCollectionEntity>>() {
			public i<SkinCollectionEntity> a(SkinCollectionEntity entity) {
				return entity.entityProxy;
			}
		});
		// Each attribute constant must be added here to be part of ENTITY_TYPE. A new field needs
		// its own builder block and a line in this list.
		entityBuilder.a(PATH_ATTRIBUTE);
		entityBuilder.a(SHOW_ONLY_OWNED_ATTRIBUTE);
		entityBuilder.a(PRICE_ATTRIBUTE);
		entityBuilder.a(SKIN_COUNT_ATTRIBUTE);
		entityBuilder.a(ALIAS_ATTRIBUTE);
		entityBuilder.a(ID_ATTRIBUTE);
		entityBuilder.a(ICON_ATTRIBUTE);
		entityBuilder.a(RANKING_ATTRIBUTE);
		entityBuilder.a(NAME_ATTRIBUTE);
		ENTITY_TYPE = entityBuilder.a();
		// CREATOR is created while PARCEL_MAPPER is still null. This works because
		// createFromParcel reads PARCEL_MAPPER only when called, which happens after the static
		// block has finished.
		CREATOR = new Parcelable.Creator<SkinCollectionEntity>() {
			@Override
			public SkinCollectionEntity createFromParcel(Parcel parcel) {
				return PARCEL_MAPPER.a(parcel);
			}

			@Override
			public SkinCollectionEntity[] newArray(int size) {
				return new SkinCollectionEntity[size];
			}
		};
		// Must follow the ENTITY_TYPE assignment, since the mapper is built from it.
		PARCEL_MAPPER = new io.requery.n.b_2(ENTITY_TYPE);
	}

	/**
	 * Class initialisation finishes before any constructor runs, so ENTITY_TYPE is always assigned
	 * by the time it is used here.
	 */
	public SkinCollectionEntity() {
		this.entityProxy = new i(this, ENTITY_TYPE);
	}

	@Override
	public boolean equals(Object obj) {
		// Two entities are equal exactly when their proxies are equal, and hashCode uses the same
		// proxy. This keeps equals and hashCode consistent.
		return obj instanceof SkinCollectionEntity && ((SkinCollectionEntity) obj).entityProxy.equals(this.entityProxy);
	}

	@Override
	public int getId() {
		// The cast unboxes the proxy's result, so a null value here throws NullPointerException.
		// The same applies to getSkinCount and getPrice.
		return (Integer) this.entityProxy.a(ID_ATTRIBUTE);
	}

	@Override
	public String getName() {
		return (String) this.entityProxy.a(NAME_ATTRIBUTE);
	}

	@Override
	public String getPath() {
		return (String) this.entityProxy.a(PATH_ATTRIBUTE);
	}

	@Override
	public int hashCode() {
		return this.entityProxy.hashCode();
	}

	@Override
	public String toString() {
		return this.entityProxy.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing delegates entirely to PARCEL_MAPPER, which createFromParcel also uses to read.
		// Keeping both sides on one mapper keeps the field order matched.
		PARCEL_MAPPER.a(this, dest);
	}

	public String getIcon() {
		return (String) this.entityProxy.a(ICON_ATTRIBUTE);
	}

	public int getSkinCount() {
		return (Integer) this.entityProxy.a(SKIN_COUNT_ATTRIBUTE);
	}

	@Override
	public int getPrice() {
		return (Integer) this.entityProxy.a(PRICE_ATTRIBUTE);
	}

	public String getAlias() {
		return (String) this.entityProxy.a(ALIAS_ATTRIBUTE);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}
}
