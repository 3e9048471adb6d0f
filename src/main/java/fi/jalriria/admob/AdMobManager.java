/*
 * Owns the app's one interstitial and one rewarded video ad object and keeps each loading in the
 * background. init must run first with an AdApplication: it starts the SDK, creates both ads from
 * the AdMob config and starts their first loads, and every other method reads the fields it sets.
 * A show request plays a ready ad and loads the next one at once. When nothing is ready, it loads
 * and installs a one-shot listener that shows the ad only if it arrives within 1000 ms. Rewards of
 * type Coin are credited to the app's purchase store.
 */
package fi.jalriria.admob;

import android.app.Application;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdApplication;
import fi.jalriria.purchases.StoreProvider;

public class AdMobManager implements AdSdk {

    private AdApplication adApp;
    /**
     * Package-private so RewardRetryListener can show and reload it directly.
     */
    RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * The interstitial's default listener; the retry listener puts it back after its single
     * callback.
     */
    private AdListener analyticsListener;

    /**
     * Temporarily replaces the analytics listener. Example: armed at 5000 ms and loaded at 5600
     * ms, the ad shows and the next load starts; loaded at 6200 ms, it only stays ready for the
     * next showInterstitial. Either outcome, or a failure, restores the analytics listener and
     * forwards the event, so analytics still count it.
     */
    private void retryLoadInterstitial() {
        final InterstitialAd interstitial = getInterstitialAd();
        final long startTime = SystemClock.elapsedRealtime();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.setAdListener(analyticsListener);
                analyticsListener.onAdLoaded();

                if (SystemClock.elapsedRealtime() - startTime < 1000) {
                    // loaded right after the request: show it now and load the next one
                    interstitial.show();

                    loadInterstitial();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitial.setAdListener(analyticsListener);
                analyticsListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Reads the VIDEO ad unit id from the AdMob config on every load.
     */
    final void loadRewardedVideo() {
        rewardedVideoAd.loadAd(adApp.getConfig().get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.VIDEO, AdConfig.AdConfigKey.ID).getAsString(), new AdRequest.Builder().build());
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A ready ad is shown and the next load starts at once. Otherwise a load starts only when isLoading()
     * is false, and the 1000 ms show window is armed.
     */
    public void showInterstitial() {
        final InterstitialAd interstitial = getInterstitialAd();
        if (interstitial.isLoaded()) {
            interstitial.show();
            loadInterstitial();
        } else {
            if (!interstitial.isLoading()) {
                loadInterstitial();
            }
            // Armed even when a load was already running, so that earlier request can also trigger
            // the show if it lands within the window.
            retryLoadInterstitial();
        }

    }

    public void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            loadRewardedVideo();
        } else {
            // Wall-clock start for the retry listener's 1000 ms window. The retry listener
            // replaces RewardListener and stays installed afterwards; it still credits Coin
            // rewards because it extends RewardListener.
            long startTime = System.currentTimeMillis();
            rewardedVideoAd.setRewardedVideoAdListener(new RewardRetryListener(this, startTime));
            loadRewardedVideo();
        }
    }

    @Override
    public void init(Application application) {
        // Only an AdApplication is set up; with any other Application no field is initialized.
        if (application instanceof AdApplication) {
            adApp = (AdApplication) application;
            AdConfig config = adApp.getConfig();
            MobileAds.initialize(application, config.get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.SDK_ID).getAsString());

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(application);
            // Set before the first load so rewards from that load are credited.
            rewardedVideoAd.setRewardedVideoAdListener(new RewardListener());

            loadRewardedVideo();


            interstitialAd = new InterstitialAd(application);
            analyticsListener = new AnalyticsAdListener(FirebaseAnalytics.getInstance(application), "interstial");
            // The listener and ad unit id are set before loadInterstitial below, because the load
            // needs the id.
            interstitialAd.setAdListener(analyticsListener);
            interstitialAd.setAdUnitId(config.get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.INTERSTITIAL, AdConfig.AdConfigKey.ID).getAsString());

            loadInterstitial();

        }
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public AdProvider getProvider() {
        // Returns a new provider on each call. It must be attached to this manager, since its
        // attach casts the SDK to AdMobManager.
        return new AdMobBannerProvider();
    }

    @Override
    public void initWithConfig(Application activity, AdConfig.AdConfigKey type) {
        if (type == AdConfig.AdConfigKey.INTERSTITIAL) {
            showInterstitial();
        } else if (type == AdConfig.AdConfigKey.VIDEO) {
            showRewardedVideo();
        }
    }

    /**
     * Installed by init. It credits only rewards whose type equals Coin, adding their amount to
     * the purchase store, so adApp must also implement StoreProvider. The other callbacks are
     * ignored.
     */
    public class RewardListener implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            if (rewardItem.getType().equals("Coin")) {
                ((StoreProvider) adApp).getPurchaseStore().addGenericItems(rewardItem.getAmount());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {

        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }
}
