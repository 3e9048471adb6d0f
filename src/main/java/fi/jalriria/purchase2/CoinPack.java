/*
 * Catalog of coin packs, each pairing a coin amount with a store product ID. The fourth
 * constructor argument is stored as priceTier and the fifth as flags. Static lookups map a
 * purchased SKU back to a pack, list every product ID with an optional prefix, and choose a pack
 * for a needed coin count.
 */
package fi.jalriria.purchase2;

import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

import java.util.ArrayList;

public enum CoinPack {
    COINS_PACK_100(100, "100_coins", R.string.tiny_coin_pack, Drawable2.heap_medium_silver),
    COINS_PACK_500(500, "500_coins", R.string.small_coin_pack, Drawable2.heap_medium_gold, Drawable2.popular),
    COINS_PACK_1000(1000, "1000_coins", R.string.medium_coin_pack, Drawable2.bag_silver),
    COINS_PACK_2500(2500, "2500_coins", R.string.large_coin_pack, Drawable2.bag_gold, Drawable2.best_price),
    COINS_PACK_10000(10000, "10000_coins", R.string.huge_coin_pack, Drawable2.chest_silver),
    COINS_PACK_100000(100000, "100000_coins", R.string.enormouis_coin_pack, Drawable2.chest_gold, Drawable2.best_value);

    private int coins;
    private String productId;
    private int priceTier;
    /**
     * Stays 0 for packs declared with fewer than five arguments.
     */
    private int flags;

    CoinPack(int coins, String productId, int pack_title) {
        this.coins = coins;
        this.productId = productId;
    }

    public static ArrayList<String> allProductIds() {
        return getProductIdsWithPrefix("");
    }

    public int getCoins() {
        return coins;
    }

    public int getPriceTier() {
        return priceTier;
    }

    public String getProductId() {
        return productId;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasFlags() {
        return flags != 0;
    }

    /**
     * Returns the first pack, in declaration order, whose product ID is a case-insensitive prefix
     * of the SKU, so 100_coins_v2 maps to COINS_PACK_100; no match gives null, and a null SKU
     * throws.
     */
    public static CoinPack fromProductId(String sku) {
        for (CoinPack coinPack : CoinPack.values()) {
            if (sku.toLowerCase().startsWith(coinPack.getProductId().toLowerCase())) return coinPack;
        }
        return null;
    }

    /**
     * The prefix goes in front of each ID in declaration order, and an empty prefix gives the
     * plain IDs.
     */
    public static ArrayList<String> getProductIdsWithPrefix(String s) {
        ArrayList<String> names = new ArrayList<>();
        for (CoinPack coinPack : CoinPack.values()) {
            names.add(s + coinPack.getProductId());
        }
        return names;
    }

    CoinPack(int coins, String productId, int pack_title, int price_tier) {
        this(coins, productId, pack_title);
        this.priceTier = price_tier;
    }


    /**
     * The result is the first pack in declaration order holding at least the requested coins,
     * which for the ascending declarations is the smallest sufficient pack. For example, 600 gives
     * COINS_PACK_1000, and anything over 100000 gives null.
     */
    public static CoinPack forCoinCount(int coins) {
        CoinPack bestPack = null;
        for (CoinPack coinPack : CoinPack.values()) {
            if (coinPack.getCoins()>= coins) {
                if (bestPack == null ||
                        (coinPack.getCoins() < bestPack.getCoins()
                        && coinPack.getCoins() >= bestPack.getCoins()))
                    bestPack = coinPack;
            }
        }
        return bestPack;
    }

    /**
     * Only COINS_PACK_500, COINS_PACK_2500 and COINS_PACK_100000 use this five-argument
     * constructor.
     */
    CoinPack(int coins, String productId, int pack_title, int price_tier, int priceFlags) {
        this(coins, productId, pack_title, price_tier);
        this.flags = priceFlags;
    }
}
