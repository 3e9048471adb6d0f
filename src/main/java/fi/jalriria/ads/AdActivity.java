/*
 * Shows banner and interstitial ads inside a menu activity, choosing among the ad providers that
 * the application builds for each AdConfig.AdType. onCreate attaches one provider per type into
 * adsByType and may schedule a config refresh. onResume initializes the providers, may show an
 * interstitial and a banner, and registers three listeners that onPause removes again. The
 * listeners cover subscription changes, config changes and CreateAd broadcasts. Whether an ad is
 * shown at all passes through tryShowAd, which counts attempts in SharedPreferences, and through
 * createAdFilter, which drops types that are not allowed for premium users.
 */
package fi.jalriria.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigListener;
import fi.jalriria.adconfig.AdConfigUpdateWorker;
import fi.jalriria.ads.AdContainerHost;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdProviderRegistry;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.coins.CoinMenuActivity;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.Mipmap;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;

import lib.rating.dialog.RatingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdActivity extends CoinMenuActivity implements AdContainerHost, AdProviderRegistry {
    /**
     * Resource names of the two banner slots, looked up by name at runtime; index 0 and 1 are the
     * positions getContainer picks between.
     */
    private static final String[] AD_WRAPPER_IDS = new String[]{"top_banner_ad_wrapper", "banner_ad_wrapper"};
    /**
     * Filled once in onCreate from the application's SDK map and emptied in onDestroy, so lookups
     * outside that span return null.
     */
    protected Map<AdConfig.AdType, AdProvider> adsByType;
    private SharedPreferences prefs;
    /**
     * Any subscription change redraws the banner, since a new subscription state can change what
     * createAdFilter accepts.
     */
    private PurchaseStore.Listener adListener = new PurchaseStore.Listener() {
        @Override
        public void onSubscriptionsChanged(Set<String> set) {
            // The refresh edits views, so it is posted to the UI thread rather than run on
            // whatever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshBannerAd();
                }
            });
        }

        @Override
        public void onItemsChanged(PurchaseType purchaseType, int i, int i2) {

        }
    };
    /**
     * A new config redraws the banner with the new rules and re-runs init on every SDK of the
     * application.
     */
    private AdConfigListener adConfigListener = new AdConfigListener() {
        @Override
        public void onConfigChanged(AdConfig adConfig) {
            refreshBannerAd();
            getAdApplication().refreshAds();
        }
    };
    /**
     * Shows an ad on request from a broadcast carrying "ad_type" and "key" extras; unknown or
     * missing values make fromName return null and the matching step is skipped.
     */
    private BroadcastReceiver createAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String adTypeStr = intent.getStringExtra("ad_type");
            AdConfig.AdType adType = AdConfig.AdType.fromName(adTypeStr);
            String keyStr = intent.getStringExtra("key");
            AdConfig.AdConfigKey key = AdConfig.AdConfigKey.fromName(keyStr);
            if (key != null) {

                // A banner request clears the current slot first, so the new banner replaces the
                // old one instead of stacking.
                if (key == AdConfig.AdConfigKey.BANNER) {
                    ViewGroup container = getContainer();
                    if (container != null) {
                        container.removeAllViews();
                    }
                }
                // When the type is missing or has no provider, the banner slot stays empty after
                // the clear above.
                if (adType != null) {
                    AdProvider provider = adsByType.get(adType);
                    if (provider != null) {
                        provider.showAd(AdActivity.this, key);
                    }
                }
            }

        }
    };
    /**
     * Posted once per resume, 60 seconds later, and not reposted, so a long visit gets one extra
     * banner refresh.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBannerAd();
        }
    };
    private void refreshBannerAd() {
        ViewGroup container = getContainer();
        if (container != null) {
            container.removeAllViews();
            // Goes through the same cooldown and delay checks as any other banner request; when
            // those fail the slot stays empty.
            tryShowAd(AdConfig.AdConfigKey.BANNER, false);
        }
    }
    private void showInterstitial() {
        tryShowAd(AdConfig.AdConfigKey.INTERSTITIAL);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Either element is null when the layout lacks that id, because getIdentifier then yields 0.
     */
    private ViewGroup[] findBannerWrappers() {
        return new ViewGroup[]{(ViewGroup) findViewById(getViewId(AD_WRAPPER_IDS[0])), (ViewGroup) findViewById(getViewId(AD_WRAPPER_IDS[1]))};
    }

    public boolean hasBannerWrappers() {
        return !Arrays.asList(findBannerWrappers()).contains(null);
    }

    public AdApplication getAdApplication() {
        return (AdApplication) super.getApplication();
    }

    /**
     * PRICES_ENABLED is read from the GENERAL section and falls back to false when the config has
     * no value.
     */
    public boolean isPricesEnabled() {
        AdConfig config = getAdConfig();
        return config.get(new JsonPrimitive(false), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.PRICES_ENABLED).getAsBoolean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Handler handler = new Handler();
        getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                // Removed again in the pause handler, so a visit shorter than a minute never
                // triggers the refresh.
                handler.postDelayed(refreshRunnable, 60000);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                handler.removeCallbacks(refreshRunnable);
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(!isHomeUpEnabled());
                actionBar.setDisplayHomeAsUpEnabled(isHomeUpEnabled());
                actionBar.setIcon(Mipmap.ic_launcher);
            }
        }
        {
            adsByType = new HashMap<>();
            Map<AdConfig.AdType, AdSdk> ads = getAdApplication().getAds();
            for (Map.Entry<AdConfig.AdType, AdSdk> entry : ads.entrySet()) {
                AdSdk ad = entry.getValue();
                AdProvider provider = ad.getProvider();
                // Each provider is attached to this activity before it is stored, and every later
                // lifecycle call goes to these stored providers.
                provider.attach(this, ad);
                adsByType.put(entry.getKey(), provider);
            }
        }
        {
            // A stored time of 0 (never updated) makes the elapsed time huge, so the first launch
            // always schedules an update.
            long lastUpdate = prefs.getLong("LAST_AD_UPDATE_MS", 0);
            int versionCode;
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 0;
            }
            long ms = System.currentTimeMillis();
            // abs keeps the check working when the clock has moved backwards, treating that gap
            // like elapsed time.
            long time = Math.abs(ms - lastUpdate);
            // Schedules a config download when more than an hour (3600000 ms) has passed or the
            // app version changed; for example, a version code of 0 from the failed lookup still
            // differs from a stored 12.
            if (time > 3600000 || versionCode != prefs.getInt("last_update_version_code", 0)) {
                AdConfigUpdateWorker.schedule();
                prefs.edit().putLong("LAST_AD_UPDATE_MS", ms).apply();
                prefs.edit().putInt("last_update_version_code", versionCode).apply();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Providers get onDestroy before the map is cleared, so none keeps working with a
        // destroyed activity.
        for (AdProvider provider : this.adsByType.values()) {
            provider.onDestroy();
        }
        this.adsByType.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Mirrors the three registrations in onResume, so listeners only run while the activity is
        // in the foreground.
        listeners2.remove(adListener);
        getAdApplication().removeConfigListener(adConfigListener);
        unregisterReceiver(createAdReceiver);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this);
        // Added on every resume and removed in onPause, which keeps the application's listener
        // list from growing across visits.
        getAdApplication().setListener(adConfigListener);
        for (AdProvider provider : this.adsByType.values()) {
            provider.initialize(this);
        }
        // The interstitial is requested before the banner; both pass through tryShowAd and share
        // its per-key counters.
        if (shouldShowInterstitial()) {
            showInterstitial();
        }
        refreshBannerAd();
        listeners2.add(adListener);
        // The receiver is not exported, so only broadcasts sent from inside the app reach it.
        ContextCompat.registerReceiver(this, createAdReceiver, new IntentFilter("com.example.ads.CreateAd"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (AdProvider provider : this.adsByType.values()) {
            provider.hideAd(this);
        }
    }

    @Override
    protected void onStop() {
        for (AdProvider provider : this.adsByType.values()) {
            provider.loadAd(this);
        }
        super.onStop();
    }

    @Override
    public ViewGroup getContainer() {
        // With both slots present a split-test bucket picks the slot, so the banner position can
        // differ between users.
        if (hasBannerWrappers()) {
            // The bucket is used directly as an array index and must be 0 or 1.
            int bannerBucket = getAdApplication().getAdManager().getBucket("BANNER_POSITION", 2);
            return findBannerWrappers()[bannerBucket];
        }
        // When only one slot or neither exists, this lookup may return null, and callers such as
        // refreshBannerAd then do nothing.
        return (ViewGroup) findViewById(getViewId("banner_ad_wrapper"));
    }

    /**
     * Builds the per-type check that rollAdType uses to skip ad types that cannot or may not be
     * shown right now.
     */
    public AdConfig.AdTypeFilter createAdFilter(boolean allowNoConnection) {
        final AdConfig config = getAdConfig();
        return new AdConfig.AdTypeFilter() {


            @Override
            public boolean accept(AdConfig.AdType adType, AdConfig.AdConfigKey key) {

                boolean thirdParty = config.get(new JsonPrimitive(false), adType, AdConfig.AdConfigKey.IS_THIRD_PARTY).getAsBoolean();
                boolean disabled = hasPremium();
                // Local ads are blocked only for premium users who have also turned on the
                // "local_ads_visible" setting.
                boolean local = disabled && prefs.getBoolean("local_ads_visible", false);
                AdProvider provider = adsByType.get(adType);
                // Rejects if local is true, or if the type is third party, the user is premium and
                // allowNoConnection is false; for example, a premium user with a third-party type
                // is refused at false and only passes at true if the provider also says it can
                // show.
                return !(local || thirdParty && disabled && !allowNoConnection) && provider != null && provider.canShowAd(AdActivity.this, key);
            }
        };
    }
    public boolean isHomeUpEnabled() {
        return false;
    }

    public boolean shouldShowInterstitial() {
        return true;
    }

    /**
     * Builds the dialog twice: the first build only asks shouldShow, and the second is the one
     * displayed.
     */
    public void showRateDialog(boolean displayIfAlreadyRated) {
        try {
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            builder.threshold(3.0F);
            if (!displayIfAlreadyRated) {
                // Session 4 is set only for the check when an earlier rating should suppress the
                // dialog; with displayIfAlreadyRated the library default is used.
                builder.session(4);
            }
            RatingDialog ratingDialog = builder.build();
            if (!ratingDialog.shouldShow()) {
                return;
            }
            // The displayed dialog is built with session 1 after the shouldShow check has passed.
            builder.session(1);
            builder.icon(getPackageManager().getApplicationIcon(getApplicationContext().getPackageName()));
            builder.title(getString(R.string.rete_dialog_title));
            builder.titleTextColor(ColorResources.black);
            builder.laterButtonText(getString(R.string.not_now));
            builder.neverButtonText(getString(R.string.never));
            builder.laterButtonTextColor(ColorResources.colorAccent);
            builder.neverButtonTextColor(ColorResources.colorAccent);
            builder.formTitle(getString(R.string.submit_feedback));
            builder.formHint(getString(R.string.tell_us_where_we_can_improve));
            builder.formSubmitText(getString(R.string.submit));
            builder.formCancelText(getString(R.string.cancel));
            builder.ratingBarColor(ColorResources.yellow);
            // The store link is built by the shared intent factory from the package name, with a
            // "rate-dialog" tag.
            builder.storeUrl(IntentFactoryProvider.getFactory()
                    .buildLink(getApplicationContext().getPackageName(), "app", null, null, "rate-dialog", null));

            builder.feedbackListener(new RatingDialog.Builder.FeedbackListener() {
                @Override
                public void onFeedbackSubmitted(String input) {
                    logFeedback(input);
                    Toast.makeText(AdActivity.this, R.string.thanks_for_feedback, Toast.LENGTH_LONG).show();
                }
            });


            builder.build().show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void logFeedback(String input) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle parameters = new Bundle();
        parameters.putString("feedback", input);
        analytics.logEvent("feedback_event", parameters);
    }


    /**
     * Shortcut that never allows showing without a connection.
     */
    protected void tryShowAd(AdConfig.AdConfigKey alwaysKey) {
        tryShowAd(alwaysKey, false);
    }

    /**
     * Each call counts as one roll per config key, kept in SharedPreferences, and the counter
     * moves on whether or not an ad appears.
     */
    protected void tryShowAd(AdConfig.AdConfigKey configKey, boolean allowNoConnection) {

        AdConfig config = this.getAdConfig();


        // Counters are kept per key, so banner and interstitial cooldowns advance independently.
        String rollKey = configKey.toString() + "_ROLL";
        int roll = prefs.getInt(rollKey, 0);
        String lastRollKey = configKey.toString() + "_LAST_ROLL";
        int lastRoll = prefs.getInt(lastRollKey, 0);
        // Cooldown and first-show delay come from the GENERAL section for this key, and both
        // default to 0, which disables the check.
        int cooldown = config.get(new JsonPrimitive(0), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.COOLDOWN, configKey).getAsInt();
        long delay = config.get(new JsonPrimitive(0), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.MS_TIL_FIRST_SHOW, configKey).getAsLong();
        long startMs = prefs.getLong("FIRST_START_TIME_MS", 0);
        long ms = System.currentTimeMillis();
        long timeFromStart = ms - startMs;
        // Time is measured from the first app start recorded by AdApplication; abs makes a
        // backwards clock count as elapsed time.
        boolean delayFulfilled = Math.abs(timeFromStart) > delay;
        // Every attempt counts as a roll; an ad is shown only once the cooldown and the initial delay have passed
        if ((cooldown == 0 || (roll - lastRoll) >= cooldown) && delayFulfilled) {
            // With cooldown 3 and the last show at roll 2, roll 4 is refused (4 - 2 = 2) while
            // roll 5 passes (5 - 2 = 3). A null adType means no type passed the filter.
            AdConfig.AdType adType = config.rollAdType(configKey, allowNoConnection, createAdFilter(allowNoConnection));
            if (adType != null) {
                AdProvider provider = this.adsByType.get(adType);
                provider.showAd(AdActivity.this, configKey);
                // Only a real show resets the cooldown, by storing the roll it happened on.
                prefs.edit().putInt(lastRollKey, roll).apply();
            }
        }
        // Stored as roll + 1 after the show check, so in the example above the next call reads 6
        // after a show at roll 5.
        prefs.edit().putInt(rollKey, roll + 1).apply();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    public static int getResourceId(Context context, String pVariableName, String resourcename) {
        return context.getResources().getIdentifier(pVariableName, resourcename,
                context.getApplicationContext().getPackageName());
    }

    private int getViewId(String id) {
        return getResourceId(this, id, "id");
    }

    @Override
    public AdProvider getProvider(AdConfig.AdType type) {
        return adsByType.get(type);
    }

    @Override
    public List<AdProvider> getProviders(AdProviderRegistry.ProviderFilter filter) {
        List<AdProvider> providers = new ArrayList<>();

        // A null filter returns every provider; the order follows HashMap iteration and is not
        // fixed.
        for (Map.Entry<AdConfig.AdType, AdProvider> entry : this.adsByType.entrySet()) {
            if (filter == null ||
                    filter.accepts(entry.getKey(), entry.getValue())) {
                providers.add(entry.getValue());
            }
        }
        return providers;
    }
}
