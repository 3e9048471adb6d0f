/*
 * Application base that creates the ad SDKs once at startup, initializes each type at most once,
 * and serves them to activities. Subclasses supply the SDK map through createAds. It also owns the
 * ad config: the config is loaded lazily and reloaded whenever the "AD_CONFIG" preference changes,
 * and each registered listener is then notified. onCreate records the first start time that
 * AdActivity uses for its first-show delay.
 */
package fi.jalriria.ads;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.util.Log;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfig.AdType;
import fi.jalriria.adconfig.AdConfigListener;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.adhost.AdAwareApplication;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.adproviders.AdSdkRegistry;
import fi.jalriria.splittesting.SplitTestGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AdApplication extends AdAwareApplication implements AdSdkRegistry, AdSdkFactory, AdConfigProvider
{
    private SharedPreferences prefs;

    /**
     * Tracks which types have run init, so getSdk and onCreate do not initialize the same type
     * twice.
     */
    private List<AdType> initializedTypes;

    private AdConfig config;

    private List<AdConfigListener> configListeners;

    private Map<AdType, AdSdk> ads;

    private SplitTestGroup adManager;

    public Map<AdType, AdSdk> getAds() {
        return ads;
    }

    public SplitTestGroup getAdManager() {
        if (this.adManager == null) {
            this.adManager = new SplitTestGroup(this);
        }

        return this.adManager;
    }

    /**
     * Re-runs init on every SDK regardless of initializedTypes, so a new config reaches SDKs that
     * were already set up.
     */
    public void refreshAds() {
        for (AdSdk ad : ads.values()) {
            ad.init(this);
        }
    }

    public abstract Map<AdType, AdSdk> createAds();

    @Override
    public void onCreate() {
        super.onCreate();
        this.initializedTypes =new ArrayList<>();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Written only on the very first start, so the value stays fixed for later launches.
        if (!prefs.contains("FIRST_START_TIME_MS")) {
            prefs.edit().putLong("FIRST_START_TIME_MS", System.currentTimeMillis()).apply();
        }
        this.configListeners = new ArrayList<>();

        this.ads = createAds();
        for (Map.Entry<AdType, AdSdk> entry : ads.entrySet()) {
            initAd(entry.getKey(), entry.getValue());
        }

        // SharedPreferences holds change listeners weakly, so the listener is kept in a field to
        // stay registered.
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    private OnSharedPreferenceChangeListener preferenceListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("AD_CONFIG"))
            {
                Log.d("AdApplication", key + " updated to " + sharedPreferences.getString(key, null));
                config = AdConfig.load(AdApplication.this);
                // Iterates over a copy, so a listener may remove itself during the callback
                // without breaking the loop.
                for (AdConfigListener listener : new ArrayList<>(configListeners)) {
                    listener.onConfigChanged(config);
                }
            }
        }
    };

    @Override
    public AdConfig getConfig() {
        if (this.config == null) {
            this.config = AdConfig.load(this);
        }
        return this.config;
    }

    @Override
    public void setListener(AdConfigListener listener) {
        this.configListeners.add(listener);
    }


    private void initAd(AdType type, AdSdk ad) {
        if (!initializedTypes.contains(type)) {
            ad.init(this);
            initializedTypes.add(type);
        }
    }


    public void removeConfigListener(AdConfigListener listener) {
        this.configListeners.remove(listener);
    }

    @Override
    public AdSdk getSdk(AdType type) {
        AdSdk sdk = this.ads.get(type);
        // An unknown type returns null without touching initializedTypes.
        if (sdk != null) {
            initAd(type, sdk);
        }
        return sdk;
    }

    /**
     * The same initialized instance that getSdk and getAds hand out.
     */
    @Override
    public AdSdk createSdk(AdType type) {
        return getSdk(type);
    }
    
}
