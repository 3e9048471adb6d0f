/*
 * Declares an ad provider contract: attaching to an activity and its AdSdk, initializing, checking
 * and showing ads for a config key, creating views, hiding, loading and teardown.
 */
package fi.jalriria.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;

public interface AdProvider {
    void attach(Activity activity, AdSdk sdk);
    void initialize(Context context);
    boolean canShowAd(Activity activity, AdConfig.AdConfigKey configKey);
    View createView(Activity activity, ViewGroup parent, boolean addToContainer);
    void showAd(Activity activity, AdConfig.AdConfigKey configKey);
    void hideAd(Activity activity);
    void onDestroy();
    void loadAd(Activity activity);
}
