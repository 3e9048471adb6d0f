/*
 * An AdProvider that does nothing. It creates no view, loads and shows nothing, and canShowAd
 * always reports false. FcmModule returns it so that FCM can sit among the ad SDKs without any ad
 * UI.
 */
package fi.jalriria.fcm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

class NoOpAdCallbacks implements AdProvider {

    @Override
    public View createView(Activity activity, ViewGroup viewGroup, boolean modal) {
        // Callers get null and must cope with having no view.
        return null;
    }

    @Override
    public void loadAd(Activity activity) {

    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey key) {

    }

    @Override
    public void attach(Activity activity, AdSdk adSdk) {

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void hideAd(Activity activity) {

    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey key) {
        // Always false, so callers that check this first never show anything.
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
