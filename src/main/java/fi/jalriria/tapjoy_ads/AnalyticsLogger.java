package fi.jalriria.tapjoy_ads;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.TJPlacement;

/**
 * Logs placement events as "tapjoy_placement_event" with the event and placement name.
 */
class AnalyticsLogger {
    private final FirebaseAnalytics analytics;

    AnalyticsLogger(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    public void logPlacementEvent(String event, TJPlacement placement) {
        Bundle params = new Bundle();
        params.putString("event", event);
        params.putString("placement", placement.getName());
        analytics.logEvent("tapjoy_placement_event", params);
        Log.d("TapjoyPlacements", event + ": " + placement.getName());
    }
}
