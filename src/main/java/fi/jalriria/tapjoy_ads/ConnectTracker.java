package fi.jalriria.tapjoy_ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.TJConnectListener;

import fi.jalriria.purchases.PurchaseStore;

/**
 * Logs the outcome of Tapjoy.connect as "tapjoy_connect_event", with the user's coin count.
 */
class ConnectTracker implements TJConnectListener {
    private final FirebaseAnalytics analytics;
    private final PurchaseStore store;

    ConnectTracker(FirebaseAnalytics analytics, PurchaseStore store) {
        this.analytics = analytics;
        this.store = store;
    }

    private void log(String event) {
        Bundle params = new Bundle();
        params.putString("event", event);
        params.putInt("coins", store.getGenericCount());
        analytics.logEvent("tapjoy_connect_event", params);
    }

    @Override
    public void onConnectSuccess() {
        log("onConnectSuccess");
    }

    @Override
    public void onConnectFailure() {
        log("onConnectFailure");
    }
}
