package fi.jalriria.admob;

import android.app.Application;
import android.os.SystemClock;

import com.google.android.gms.ads.i;
import com.google.android.gms.ads.j;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdApplication;
import fi.jalriria.purchases.StoreProvider;

public class AdMobManager implements AdSdk {

    private AdApplication adApp;
    com.google.android.gms.ads.s.c_2 rewardedVideoAd;
    private i interstitialAd;

    /**
     * If the callback logged as onAdLoaded arrives within 1000 ms of this call, the ad is shown
     * and the next load starts. Later arrivals are ignored, so a slow load never pops up an ad.
     */
    private void retryLoadInterstitial() {
        final i interstitial = getInterstitialAd();
        final long startTime = SystemClock.elapsedRealtime();
        interstitial.a(new com.google.android.gms.ads.b_2() {
            @Override
            public void d() {
                super.d();

                // elapsedRealtime is monotonic, so wall-clock changes cannot stretch the window.
                if (SystemClock.elapsedRealtime() - startTime < 1000) {
                    // loaded right after the request: show it now and load the next one
                    interstitial.d();

                    loadInterstitial();
                }
            }
        });
    }

    final void loadRewardedVideo() {
        rewardedVideoAd.a(adApp.getConfig().get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.VIDEO, AdConfig.AdConfigKey.ID).h(), new com.google.android.gms.ads.d_2.a_2().a());
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd.G();
    }

    void loadInterstitial() {
        interstitialAd.a(new com.google.android.gms.ads.d_2.a_2().a());
    }

    /**
     * A ready ad is shown and the next load starts at once. Otherwise a load starts only when c()
     * is false, and the 1000 ms show window is armed.
     */
    public void showInterstitial() {
        final i interstitial = getInterstitialAd();
        if (interstitial.b()) {
            interstitial.d();
            loadInterstitial();
        } else {
            if (!interstitial.c()) {
                loadInterstitial();
            }
            retryLoadInterstitial();
        }

    }

    /**
     * Same pattern as interstitials, but RewardRetryListener times the window with wall-clock
     * time.
     */
    public void showRewardedVideo() {
        if (rewardedVideoAd.G()) {
            rewardedVideoAd.w();
            loadRewardedVideo();
        } else {
            long startTime = System.currentTimeMillis();
            rewardedVideoAd.a(new RewardRetryListener(this, startTime));
            loadRewardedVideo();
        }
    }

    @Override
    public void init(Application application) {
        // init must receive an AdApplication; otherwise every field stays null.
        if (application instanceof AdApplication) {
            adApp = (AdApplication) application;
            AdConfig config = adApp.getConfig();
            // The SDK is initialised with SDK_ID before any ad object is created or loaded.
            j.a(application, config.get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.SDK_ID).h());

            rewardedVideoAd = j.a(application);
            rewardedVideoAd.a(new RewardListener());

            loadRewardedVideo();


            interstitialAd = new i(application);
            interstitialAd.a(new AnalyticsAdListener(FirebaseAnalytics.getInstance(application), "interstial"));
            interstitialAd.a(config.get(AdConfig.AdType.ADMOB, AdConfig.AdConfigKey.INTERSTITIAL, AdConfig.AdConfigKey.ID).h());

            loadInterstitial();

        }
    }

    public i getInterstitialAd() {
        return interstitialAd;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd.b();
    }

    @Override
    public AdProvider getProvider() {
        // Returns a new provider on each call, and attach must be called on it before use.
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
     * Credits the reward amount to the purchase store only for the "Coin" type; adApp must
     * implement StoreProvider or the cast throws.
     */
    public class RewardListener implements com.google.android.gms.ads.s.d_2 {
        @Override
        public void a(com.google.android.gms.ads.s.b_2 rewardItem) {
            if (rewardItem.getType().equals("Coin")) {
                ((StoreProvider) adApp).getPurchaseStore().addGenericItems(rewardItem.S());
            }
        }

        @Override
        public void Q() {

        }

        @Override
        public void V() {

        }

        @Override
        public void W() {

        }

        @Override
        public void Z() {

        }

        @Override
        public void b(int i) {

        }

        @Override
        public void n() {

        }

        @Override
        public void o() {

        }
    }
}
