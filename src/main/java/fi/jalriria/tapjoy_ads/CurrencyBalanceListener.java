package fi.jalriria.tapjoy_ads;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.TJGetCurrencyBalanceListener;

import fi.jalriria.purchases.PurchaseStore;

/**
 * Logs the Tapjoy currency balance next to the local coin count as "tapjoy_balance_event". Coins
 * are credited only for earned amounts (EarnedCurrencyListener), never from the balance.
 */
class CurrencyBalanceListener implements TJGetCurrencyBalanceListener {
    private final FirebaseAnalytics analytics;
    private final PurchaseStore store;

    CurrencyBalanceListener(FirebaseAnalytics analytics, PurchaseStore store) {
        this.analytics = analytics;
        this.store = store;
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Bundle params = new Bundle();
        params.putString("currency", currencyName);
        params.putInt("balance", balance);
        params.putInt("coins", store.getGenericCount());
        analytics.logEvent("tapjoy_balance_event", params);
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        Log.d("TapjoyCurrency", "Balance request failed: " + error);
    }
}
