/*
 * Thin AdProvider that forwards to the TapjoyAdManager given to attach, which must be called
 * before canShowAd, initialize or showAd because they use it without a null check. Readiness and
 * display go through the manager's placements, initialize requests the currency balance for
 * analytics, and createView returns null because there is no banner view.
 */
package fi.jalriria.tapjoy_ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.Tapjoy;

import fi.jalriria.adconfig.AdConfig.AdConfigKey;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class TapjoyAdProvider implements AdProvider {

    private TapjoyAdManager manager;

    @Override
    public void attach(Activity activity, AdSdk sdk) {
        manager = (TapjoyAdManager) sdk;
    }

    @Override
    public void hideAd(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void loadAd(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public boolean canShowAd(Activity activity, AdConfigKey type) {
        return manager.isAdReady(type);
    }

    @Override
    public void initialize(Context context) {
        Tapjoy.getCurrencyBalance(new CurrencyBalanceListener(FirebaseAnalytics.getInstance(context), manager.getSettings()));
    }

    @Override
    public void showAd(Activity activity, AdConfigKey type) {
        if (activity instanceof AdActivity) {
            // Shows the placement configured for this ad key once Tapjoy is connected.
            manager.initWithConfig(activity.getApplication(), type);
        }
    }

    @Override
    public View createView(Activity activity, ViewGroup group, boolean showDebugText) {
        return null;
    }

    @Override
    public void onDestroy() {
    }
}
