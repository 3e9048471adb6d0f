/*
 * Holds the coin packs, each with a base coin count, a bonus count and a SKU id. getValue adds
 * base and bonus, and getName returns the constant's name(). AliasedCoinPack reuses both, so
 * changing a pack here also changes every alias linked to it. getAllSkuIds lists the SKU ids in
 * declaration order. Parcelling writes the ordinal, which RegularCoinPackCreator maps back through
 * values().
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public enum RegularCoinPack implements Parcelable, CoinPack {
    /**
     * Arguments are base coins, bonus coins, SKU id; for example MEDIUM_COIN_PACK gives 400 + 100
     * = 500 as its value.
     */
    SMALL_COIN_PACK(100, 0, "100_coins"),
    MEDIUM_COIN_PACK(400, 100, "500_coins"),
    BIG_COIN_PACK(800, 200, "1000_coins"),
    HUGE_COIN_PACK(2000, 500, "2500_coins"),
    ULTIMATE_COIN_PACK(7500, 2500, "10000_coins"),
    SUPER_COIN_PACK(50000, 50000, "100000_coins");

    private int coins;
    private int extraCoins;
    private String skuId;

    RegularCoinPack(int coins, int extraCoins, String skuId) {
        this.coins = coins;
        this.extraCoins = extraCoins;
        this.skuId = skuId;
    }

    public static ArrayList<String> getAllSkuIds() {
        // Sized to the number of constants, so the list never grows while being filled.
        ArrayList<String> skuIds = new ArrayList<>(RegularCoinPack.values().length);

        for (RegularCoinPack coinPack : RegularCoinPack.values()) {
            skuIds.add(coinPack.getSkuId());
        }

        return skuIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCoins() {
        return coins;
    }

    public int getExtraCoins() {
        return extraCoins;
    }

    public String getSkuId() {
        return skuId;
    }

    @Override
    public String getName() {
        // The constant's name(), for example "BIG_COIN_PACK"; renaming a constant changes what
        // aliases report too.
        return name();
    }

    @Override
    public int getValue() {
        return this.getCoins() + this.getExtraCoins();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<RegularCoinPack> CREATOR = new RegularCoinPackCreator();

    @Override
    public String toString() {
        return "RegularCoinPack{" +
                "coins=" + coins +
                ", extra=" + extraCoins +
                ", skuId='" + skuId + '\'' +
                '}';
    }

    @Override
    public StoreItemType getItemType() {
        // Every regular pack reports GENERIC, whatever its size.
        return StoreItemType.GENERIC;
    }
}
