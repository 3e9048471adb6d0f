package com.telderix.shopping;

import android.content.Context;

import com.telderix.iaplibrary.BillingConnection;
import com.telderix.iaplibrary.BillingManager;
import com.telderix.iaplibrary.sku.Purchase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.store.AliasedCoinPack;
import com.telderix.skintoolkit.store.CoinPack;
import com.telderix.skintoolkit.store.MiscStoreItem;
import com.telderix.skintoolkit.store.RegularCoinPack;

/**
 * Books a purchase that the billing service reports: a coin pack is used up and its coins added,
 * anything else is kept as owned.
 */
public final class PurchaseProcessor {
    private PurchaseProcessor() {
    }

    public static void process(Context context, CoinStore coinStore, BillingManager billingManager, Purchase purchase,
                               BillingConnection connection) {
        CoinPack coinPack = findCoinPack(purchase.getSku());
        if (coinPack != null) {
            if (billingManager.consume(purchase, connection)) {
                coinStore.add(MiscStoreItem.COIN, coinPack.getValue());
            }
        } else if (coinStore.getCount(purchase.getSku()) == 0) {
            coinStore.add(purchase.getSku(), 1);
        }
    }

    static CoinPack findCoinPack(String sku) {
        for (RegularCoinPack pack : RegularCoinPack.values()) {
            if (pack.getSkuId().equals(sku)) {
                return pack;
            }
        }
        for (AliasedCoinPack pack : AliasedCoinPack.values()) {
            if (pack.getSkuId().equals(sku)) {
                return pack;
            }
        }
        return null;
    }
}
