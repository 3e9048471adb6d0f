/*
 * Describes a skin pack or category with store data (legacy SKU, value, ranking, featured flag,
 * release date, type) and the skins shown in it, and serves as a store item whose SKU is the
 * legacy SKU. Identity rests on id alone: equals and hashCode compare only id, so two categories
 * that both keep the default id 0 are equal. Parceling carries the store fields but not type, the
 * skins, the skin source, the own-skins flag or the custom action, so a copy read from a Parcel
 * has type 0 and an empty skin source.
 */
package com.telderix.skintoolkit.skins;

import android.os.Parcel;
import android.os.Parcelable;

import com.telderix.skintoolkit.store.StoreItem;
import com.telderix.skintoolkit.store.StoreItemType;

import java.util.Date;

public class SkinCategory implements Parcelable, StoreItem, Comparable<SkinCategory>, com.telderix.minecraftmisc.StoreItem {
	public static final Parcelable.Creator<SkinCategory> CREATOR = new Parcelable.Creator<SkinCategory>() {
		@Override
		public SkinCategory createFromParcel(Parcel source) {
			return new SkinCategory(source);
		}

		@Override
		public SkinCategory[] newArray(int size) {
			return new SkinCategory[size];
		}
	};
	private static final String TAG = "SkinCategory";
	private long id;
	private String categoryName;
	private String legacySku;
	private int value;
	private int ranking;
	private boolean featured;
	private boolean isUserCreated;
	private Date releaseDate;
	private int type;

	public SkinCategory(String categoryName, boolean isUserCreated) {
		this.categoryName = categoryName;
		this.isUserCreated = isUserCreated;
		// Starts the release date at epoch 0 so writeToParcel, which calls getTime, has a date
		// even when none is given.
		this.releaseDate = new Date(0);
	}

	public SkinCategory(String categoryName, boolean isUserCreated, String legacySku, int value, int ranking, boolean featured, Date releaseDate, int type) {
		this(categoryName, isUserCreated);
		this.legacySku = legacySku;
		this.value = value;
		this.ranking = ranking;
		this.featured = featured;
		// Overwrites the epoch-0 default; a null here leaves writeToParcel with no date to call
		// getTime on.
		this.releaseDate = releaseDate;
		this.type = type;
	}

	public SkinCategory(String categoryName, boolean isUserCreated, String legacySku, int value, int ranking, boolean featured, Date releaseDate, int type, long id) {
		this(categoryName, isUserCreated, legacySku, value, ranking, featured, releaseDate, type);
		// Chains through the eight-argument constructor, so every field but id is set there first.
		this.id = id;
	}

	public SkinCategory(Parcel source) {
		id = source.readLong();
		categoryName = source.readString();
		legacySku = source.readString();
		value = source.readInt();
		ranking = source.readInt();
		featured = (source.readInt() == 1);
		isUserCreated = (source.readInt() == 1);
		releaseDate = new Date(source.readLong());
	}

	/**
	 * Featured categories compare greater than unfeatured ones, and within the same group a higher
	 * ranking comes first. Example: unfeatured rankings 5 and 3 give -1 for 5.compareTo(3), so 5
	 * sorts first. Equal rankings give 0. Callers sort and then reverse, so featured categories
	 * are shown first.
	 */
	@Override
	public int compareTo(SkinCategory category) {
		int result = Integer.compare(category.ranking, this.ranking);
		if (this.featured) {
			result = (category.featured) ? result : 1;
		} else {
			result = (category.featured) ? -1 : result;
		}

		return result;
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact same class, so a subclass instance never equals a plain SkinCategory.
		if (o == null || getClass() != o.getClass()) return false;

		SkinCategory that = (SkinCategory) o;

		return id == that.id;

	}

	public String getCategoryName() {
		return categoryName;
	}

	public long getId() {
		return id;
	}

	@Override
	public StoreItemType getItemType() {
		// Every category reports itself as a skin pack purchase.
		return StoreItemType.SKIN_PACK_PURCHASE;
	}

	public String getLegacySku() {
		return legacySku;
	}

	public String getName() {
		return categoryName;
	}

	public int getRanking() {
		return ranking;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	@Override
	public String getSkuId() {
		// The store SKU is the legacy SKU, so a category built without one has a null SKU.
		return legacySku;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits as Long.hashCode does, e.g. id 5 gives 5, keeping it
		// consistent with equals.
		return (int) (id ^ (id >>> 32));
	}

	public boolean isIapItem() {
		return false;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isUserCreated() {
		return isUserCreated;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsUserCreated(boolean isUserCreated) {
		this.isUserCreated = isUserCreated;
	}

	public void setLegacySku(String legacySku) {
		this.legacySku = legacySku;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String toString() {
		return "SkinCategory{" +
				"id=" + id +
				", categoryName='" + categoryName + '\'' +
				", legacySku='" + legacySku + '\'' +
				", value=" + value +
				", ranking=" + ranking +
				", featured=" + featured +
				", isUserCreated=" + isUserCreated +
				", releaseDate=" + releaseDate +
				'}';
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field for field.
		dest.writeLong(id);
		dest.writeString(categoryName);
		dest.writeString(legacySku);
		dest.writeInt(value);
		dest.writeInt(ranking);
		dest.writeInt(featured ? 1 : 0);
		dest.writeInt(isUserCreated ? 1 : 0);
		dest.writeLong(releaseDate.getTime());
	}

	/**
	 * Values for the type field.
	 */
	public static final int REGULAR_CATEGORY_TYPE = 0;
	public static final int ARMOUR_CATEGORY_TYPE = 1;

	// The v1 home grid (SkinSelectionFragment, SkinCategoryAdapter/Manager): a category's skins,
	// read from packs.json ("skins") or set as a SkinSource, the own-skins flag and the header's
	// action icon.
	private java.util.List<Skin> skins;
	/**
	 * Transient, so Gson skips it when reading JSON; getSkinSource builds it from skins on first
	 * use.
	 */
	private transient SkinSource skinSource;
	private boolean mySkins;
	private int customAction;

	/**
	 * Argument order differs from the other constructors: legacySku comes before categoryName, and
	 * the release date stays at epoch 0.
	 */
	public SkinCategory(String legacySku, String categoryName, SkinSource skinSource, int value, int customAction, boolean isUserCreated) {
		this(categoryName, isUserCreated);
		this.legacySku = legacySku;
		this.skinSource = skinSource;
		this.value = value;
		this.customAction = customAction;
	}

	public SkinSource getSkinSource() {
		if (skinSource == null) {
			// Built once and cached; a null skins list gives an empty source rather than null.
			skinSource = new SkinArraySource(skins != null ? skins : new java.util.ArrayList<Skin>());
		}
		return skinSource;
	}

	public void setSkinSource(SkinSource skinSource) {
		this.skinSource = skinSource;
	}

	public boolean isMySkins() {
		return mySkins;
	}

	public void setMySkins(boolean mySkins) {
		this.mySkins = mySkins;
	}

	public int getCustomAction() {
		return customAction;
	}
}
