package fi.jalriria.tapjoy_ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.purchases.PurchaseStore;

/**
 * Turns Tapjoy currency into coins: an earned amount is added to the purchase store and logged as
 * "tapjoy_currency_earned".
 */
class CurrencyAnalytics {
    private final FirebaseAnalytics analytics;
    private final PurchaseStore store;

    CurrencyAnalytics(FirebaseAnalytics analytics, PurchaseStore store) {
        this.analytics = analytics;
        this.store = store;
    }

    public void onCurrencyEarned(String currencyName, int amount) {
        if (amount > 0) {
            store.addGenericItems(amount);
        }
        Bundle params = new Bundle();
        params.putString("currency", currencyName);
        params.putInt("amount", amount);
        params.putInt("coins", store.getGenericCount());
        analytics.logEvent("tapjoy_currency_earned", params);
    }
}
