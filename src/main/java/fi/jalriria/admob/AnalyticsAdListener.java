package fi.jalriria.admob;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs each overridden callback as an "admob_ad_event" with the event and adType params. c() is
 * not overridden, so it is not logged.
 */
public class AnalyticsAdListener extends com.google.android.gms.ads.b_2 {

    private final FirebaseAnalytics firebaseAnalytics;
    private String adType;

    public AnalyticsAdListener(FirebaseAnalytics firebaseAnalytics, String adType) {
        this.firebaseAnalytics = firebaseAnalytics;
        this.adType = adType;
    }

    @Override
    public void a() {
        super.a();
        logEvent("onAdClosed", adType);
    }

    @Override
    public void b() {
        super.b();
        logEvent("onAdImpression", adType);
    }

    @Override
    public void d() {
        super.d();
        logEvent("onAdLoaded", adType);
    }

    @Override
    public void e() {
        super.e();
        logEvent("onAdOpened", adType);
    }

    @Override
    public void m() {
        super.m();
        logEvent("onAdClicked", adType);
    }

    private void logEvent(String event, String type) {
        // A new Bundle for each event, so params never carry over between events.
        Bundle params = new Bundle();

        params.putString("event", event);
        params.putString("adType", type);
        firebaseAnalytics.a("admob_ad_event", params);

        Log.d("LoggingAdListener", String.format("Created adEvent value: %s type: %s", event, type));
    }

    /**
     * Failures are logged without the int argument.
     */
    @Override
    public void a(int i) {
        super.a(i);
        logEvent("onAdFailedToLoad", adType);
    }
}
