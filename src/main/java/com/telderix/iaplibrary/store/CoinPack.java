/*
 * Maps each coin bundle to its store SKU, a base coin count and a bonus. getBySku turns a SKU back
 * into its pack, and getTotalCoins gives the full amount to credit.
 */
package com.telderix.iaplibrary.store;

public enum CoinPack {
    SMALL_COIN_PACK(100, 0, "100_coins"),
    /**
     * The SKU text names the total: 400 base plus 100 extra gives 500.
     */
    MEDIUM_COIN_PACK(400, 100, "500_coins"),
    BIG_COIN_PACK(800, 200, "1000_coins"),
    HUGE_COIN_PACK(2000, 500, "2500_coins"),
    ULTIMATE_COIN_PACK(7500, 2500, "10000_coins"),
    SUPER_COIN_PACK(50000, 50000, "100000_coins");

    private int coins, extra;
    private String skuId;

    CoinPack(int coins, int extra, String skuId) {
        this.coins = coins;
        this.extra = extra;
        this.skuId = skuId;
    }

    public int getCoins() {
        return coins;
    }

    public int getExtra() {
        return extra;
    }

    public int getTotalCoins() {
        return coins + extra;
    }

    public String getSkuId() {
        return skuId;
    }

    /**
     * Searches all packs with equals on the given SKU; an unknown or null SKU returns null.
     */
    public static CoinPack getBySku(String skuId) {
        for (CoinPack pack : CoinPack.values()) {
            if (pack.getSkuId().equals(skuId)) {
                return pack;
            }
        }
        return null;
    }
}
