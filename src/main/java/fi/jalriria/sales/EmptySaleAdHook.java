/*
 * AdProvider whose every method does nothing. SaleManager hands it out from getProvider, so
 * ad-placement code that asks the sales SDK for a provider never shows, loads or builds anything.
 */
package fi.jalriria.sales;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

class EmptySaleAdHook implements AdProvider {
    @Override
    public void attach(Activity activity, AdSdk adSdk) {
    }

    @Override
    public void hideAd(Activity activity) {
    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey segment) {
        // Reporting false for every segment lets callers skip showAd and createView altogether.
        return false;
    }

    @Override
    public View createView(Activity activity, ViewGroup parentView, boolean useCache) {
        return null;
    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey segment) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initialize(Context mContext) {
    }

    @Override
    public void loadAd(Activity activity) {
    }
}
