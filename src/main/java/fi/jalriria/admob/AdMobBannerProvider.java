/*
 * Serves AdMob ads to activities. Banners are built as views inside the activity's container,
 * while interstitial and rewarded video requests go to the AdMobManager passed in attach. attach
 * must run before the interstitial and video paths of canShowAd and showAd, since they read the
 * manager it sets. Every path needs the activity to be an AdActivity: other activities get no ad,
 * and createView returns null for them. The load, initialize, hide and destroy hooks do nothing
 * here.
 */
package fi.jalriria.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdActivity;

public class AdMobBannerProvider implements AdProvider {

    /**
     * Indexed by the BANNER_POSITION bucket in createView, so that bucket must yield 0 or 1.
     */
    private static final String[] bannerPositions = new String[]{"TOP", "BOTTOM"};
    private AdMobManager manager;

    @Override
    public void attach(Activity activity, AdSdk sdk) {
        manager = (AdMobManager) sdk;
    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey type) {
        // Banners are always offered, while interstitials and videos are offered only when the
        // manager reports a loaded ad. && binds tighter than ||, so each load check applies only
        // to its own type.
        return type == AdConfig.AdConfigKey.BANNER || type == AdConfig.AdConfigKey.INTERSTITIAL && manager.isInterstitialLoaded() || type == AdConfig.AdConfigKey.VIDEO && manager.isRewardedVideoLoaded();
    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey type) {
        if (activity instanceof AdActivity) {
            AdActivity adActivity = (AdActivity) activity;
            if (type == AdConfig.AdConfigKey.BANNER) {
                ViewGroup container = adActivity.getContainer();
                // autoAdd is true, so the new view goes straight into the activity's container,
                // and the returned view is not kept.
                createView(activity, container, true);
            } else if (type == AdConfig.AdConfigKey.INTERSTITIAL) {
                manager.showInterstitial();
            } else if (type == AdConfig.AdConfigKey.VIDEO) {
                manager.showRewardedVideo();
            }
        }
    }

    @Override
    public View createView(Activity activity, ViewGroup container, boolean autoAdd) {
        if (activity instanceof AdActivity) {
            AdActivity adActivity = (AdActivity) activity;

            // Base ad unit id from the AdMob banner config; with banner wrappers it is passed as
            // the default to the variation lookup below.
            String admobBox = adActivity.getAdConfig().get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.BANNER, AdConfig.AdConfigKey.ID).getAsString();

            if (adActivity.hasBannerWrappers()) {

                // Bucket 0 selects TOP and 1 selects BOTTOM, and that position's id is then read
                // from the banner VARIATIONS config.
                int positionIndex = adActivity.getAdApplication().getAdManager().getBucket("BANNER_POSITION", 2);
                String position = bannerPositions[positionIndex];
                admobBox = adActivity.getAdConfig().get(new JsonPrimitive(admobBox), AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.VARIATIONS, position).getAsString();
            }

            final AdView adView = new AdView(activity);
            // Kept hidden until the listener below sees a load, so an empty banner takes no space;
            // a failed load hides it again.
            adView.setVisibility(View.GONE);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(admobBox);
            adView.loadAd(new AdRequest.Builder().build());


            // Combines the visibility listener and a banner analytics listener, so both get each
            // callback, in that order.
            adView.setAdListener(new CompositeAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            }, new AnalyticsAdListener(FirebaseAnalytics.getInstance(activity), "banner")));

            // With autoAdd false the caller must add the view itself; here it fills the width and
            // wraps its height.
            if (autoAdd) {
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return adView;
        }
        return null;
    }


    @Override
    public void loadAd(Activity activity) {

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void hideAd(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }
}
