/*
 * Turns AdMob ad callbacks into Firebase Analytics events tagged with an ad type label chosen by
 * the caller, and mirrors each one to the debug log. It serves alone as the interstitial's
 * listener and inside CompositeAdListener for banners.
 */
package fi.jalriria.admob;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs each overridden callback as an "admob_ad_event" with the event and adType params. onAdLeftApplication() is
 * not overridden, so it is not logged.
 */
public class AnalyticsAdListener extends com.google.android.gms.ads.AdListener {

    private final FirebaseAnalytics firebaseAnalytics;
    /**
     * Label sent as the adType param, such as "banner"; it only tags events.
     */
    private String adType;

    public AnalyticsAdListener(FirebaseAnalytics firebaseAnalytics, String adType) {
        this.firebaseAnalytics = firebaseAnalytics;
        this.adType = adType;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        logEvent("onAdClosed", adType);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        logEvent("onAdImpression", adType);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        logEvent("onAdLoaded", adType);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        logEvent("onAdOpened", adType);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        logEvent("onAdClicked", adType);
    }

    /**
     * Builds a fresh Bundle per event, and each callback passes its own name as the event value.
     */
    private void logEvent(String event, String type) {
        Bundle params = new Bundle();

        params.putString("event", event);
        params.putString("adType", type);
        firebaseAnalytics.logEvent("admob_ad_event", params);

        Log.d("LoggingAdListener", String.format("Created adEvent value: %s type: %s", event, type));
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        logEvent("onAdFailedToLoad", adType);
    }
}
