/*
 * Holds store items that are not coin packs: the full version and a single coin. Each constant has
 * a fixed display name, value, SKU id and item type passed to its constructor. Parcelling writes
 * only the ordinal, and MiscStoreItemCreator reads it back as an index into values(). The constant
 * order is therefore part of the parcel format.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

public enum  MiscStoreItem implements Parcelable, StoreItem {
    /**
     * Unlike RegularCoinPack, the name here is a display string rather than the constant's name().
     */
    FULL_VERSION("Full version", 100, "full_version", StoreItemType.FULL_VERSION_PURCHASE),
    COIN("COIN", 1, "coin", StoreItemType.GENERIC);

    private String name;
    private int value;
    private String skuId;
    private StoreItemType itemType;

    MiscStoreItem(String name, int value, String skuId, StoreItemType itemType) {
        this.name = name;
        this.value = value;
        this.skuId = skuId;
        this.itemType = itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StoreItemType getItemType() {
        return this.itemType;
    }

    @Override
    public String getSkuId() {
        return skuId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator restores this by values()[ordinal], so only the index is needed.
        dest.writeInt(this.ordinal());

    }

    public static final Creator<MiscStoreItem> CREATOR = new MiscStoreItemCreator();


}
