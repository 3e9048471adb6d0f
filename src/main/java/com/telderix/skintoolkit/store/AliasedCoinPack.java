/*
 * Holds purchases that have their own SKU id and item type but borrow their name and coin value
 * from a RegularCoinPack. Several aliases can point at the same regular pack, and each reports
 * that pack's name and value. Parcelling stores only the ordinal, and AliasedCoinPackCreator looks
 * the constant up again by that ordinal. Reordering or inserting constants therefore changes which
 * alias an already-written parcel restores to.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Purchases with their own SKU id and item type that take their name and value from a RegularCoinPack.
 */
public enum AliasedCoinPack implements CoinPack {
    /**
     * Example: this alias reports getName() "SMALL_COIN_PACK" and getValue() 100 + 0 = 100, but
     * its own SKU id and FULL_VERSION_PURCHASE type.
     */
    FULL_VERSION_ALIAS("100_coins_full_version", StoreItemType.FULL_VERSION_PURCHASE, RegularCoinPack.SMALL_COIN_PACK),
    SMALL_SKIN_PACK_ALIAS("100_coins_skin_pack", StoreItemType.SKIN_PACK_PURCHASE, RegularCoinPack.SMALL_COIN_PACK),
    /**
     * Value comes from MEDIUM_COIN_PACK: 400 coins + 100 extra = 500.
     */
    MEDIUM_SKIN_PACK_ALIAS("500_coins_skin_pack", StoreItemType.SKIN_PACK_PURCHASE, RegularCoinPack.MEDIUM_COIN_PACK),
    BIG_COIN_PACK("1000_coins_skin_pack", StoreItemType.SKIN_PACK_PURCHASE, RegularCoinPack.BIG_COIN_PACK),
    HUGE_SKIN_PACK_ALIAS("2500_coins_skin_pack", StoreItemType.SKIN_PACK_PURCHASE, RegularCoinPack.HUGE_COIN_PACK);

    private String skuId;
    private StoreItemType itemType;
    private RegularCoinPack regularCoinPack;

    AliasedCoinPack(String skuId, StoreItemType itemType, RegularCoinPack regularCoinPack){
        this.skuId = skuId;
        this.itemType = itemType;
        this.regularCoinPack = regularCoinPack;
    }

    @Override
    public String getSkuId() {
        return skuId;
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
    public String getName() {
        return this.regularCoinPack.getName();
    }

    @Override
    public int getValue() {
        return this.regularCoinPack.getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written; the SKU id, type and linked pack are recovered from the
        // constant itself when the parcel is read.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<AliasedCoinPack> CREATOR = new AliasedCoinPackCreator();
}
