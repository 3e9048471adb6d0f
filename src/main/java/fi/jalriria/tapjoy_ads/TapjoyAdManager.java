/*
 * Sets up the Tapjoy SDK from the app's ad config and shows its placements on request. init must
 * run first with an AdApplication: it stores the host, builds the placement manager, registers
 * currency and connect listeners, starts the connection, then registers the offer wall and video
 * placement ids. Once the connection succeeds, all known placements are requested.
 * showWhenConnected and showPlacement display a placement only if the connection or the content
 * arrives within about a second of the request, so content that arrives later is not shown for
 * that request.
 */
package fi.jalriria.tapjoy_ads;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonPrimitive;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfig.AdConfigKey;
import fi.jalriria.adconfig.AdConfig.AdType;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdApplication;
import fi.jalriria.purchases.PurchaseStore;

import java.util.Hashtable;

public class TapjoyAdManager implements AdSdk {

    /**
     * Null until init runs; getPlacement checks for that.
     */
    private TapjoyPlacementManager placements;
    private TapjoyConnector connector = new TapjoyConnector();
    private PurchaseStore settings;
    private String offerWallPlacement;
    private EarnedCurrencyListener currencyListener;
    /**
     * Set by init; isAdReady and the offer wall branch of showPlacement use it without a null
     * check.
     */
    private AdApplication host;

    public TapjoyAdManager(PurchaseStore settings) {
        this.settings = settings;
    }

    private void showPlacement(final String placementName) {
        if (placementName.equals(offerWallPlacement)) {
            FirebaseAnalytics.getInstance(host).logEvent("show_offer_wall", new Bundle());
        }
        PlacementHolder placement = getPlacement(placementName);
        // An unknown id, or a call before init, finds no placement and shows nothing.
        if (placement != null) {
            // While content is still loading, showing is deferred to the content-ready callback.
            if (!placement.isContentReady()) {
                final long startTime = SystemClock.elapsedRealtime();
                placement.setListener(new PlacementContentListener() {
                    @Override
                    public void onContentReady(TJPlacement tjPlacement) {
                        super.onContentReady(tjPlacement);
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // Content arriving one second or more after the request is kept loaded but
                        // not shown now.
                        if (elapsed < 1000) {
                            tjPlacement.showContent();
                        }
                    }
                });
            } else {
                placement.showContent();
            }
        }
    }

    public boolean isPlacementReady(String placementName) {
        PlacementHolder placement = getPlacement(placementName);
        return placement != null && placement.isContentReady();
    }

    public void showWhenConnected(final String placementName) {
        if (Tapjoy.isConnected()) {
            showPlacement(placementName);
        } else {
            final long startTime = SystemClock.elapsedRealtime();
            final TJConnectListener listener = new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // Removes itself so that later reconnects do not show this placement again.
                    getConnector().removeListener(this);
                    long elapsed = SystemClock.elapsedRealtime() - startTime;
                    if (elapsed < 1000) { //Within one second
                        showPlacement(placementName);
                    }
                }

                @Override
                public void onConnectFailure() {
                }
            };
            getConnector().addListener(listener);
        }
    }

    @Override
    public void init(final Application application) {
        if (application instanceof AdApplication) {
            host = (AdApplication) application;


            application.getApplicationContext();

            final AdConfig config = host.getConfig();
            // The interstitial and IAP-abandon ids are passed here and again to addPlacements
            // below; the manager skips the duplicates.
            placements = new TapjoyPlacementManager(
                    config.get(AdType.TAPJOY, AdConfigKey.INTERSTITIAL, AdConfigKey.ID).getAsString(),
                    config.get(AdType.TAPJOY, AdConfigKey.IAP_ABANDON, AdConfigKey.ID).getAsString()
            );

            currencyListener = new EarnedCurrencyListener(
                    new CurrencyAnalytics(
                            FirebaseAnalytics.getInstance(application),
                            settings
                    )
            );

            Tapjoy.setDebugEnabled(false);
            Tapjoy.setGcmSender("YOUR_GCM_SENDER_ID");
            Tapjoy.setEarnedCurrencyListener(currencyListener);

            connector.addListener(new ConnectTracker(FirebaseAnalytics.getInstance(application), settings));
            // Registered before Tapjoy.connect so the first successful connection loads every
            // placement id known by then.
            connector.addListener(new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    placements.loadAll(FirebaseAnalytics.getInstance(application));
                }

                @Override
                public void onConnectFailure() {
                }
            });

            Tapjoy.connect(application,
                    config.get(AdType.TAPJOY, AdConfigKey.SDK_ID).getAsString(),
                    new Hashtable(), connector);

            // Placements added while not yet connected are only recorded, and the connect
            // listener's loadAll loads them.
            offerWallPlacement = config.get(AdType.TAPJOY, AdConfigKey.OFFER_WALL, AdConfigKey.ID).getAsString();
            placements.addPlacements(FirebaseAnalytics.getInstance(application), config.get(AdType.TAPJOY, AdConfigKey.INTERSTITIAL, AdConfigKey.ID).getAsString(),
                    config.get(AdType.TAPJOY, AdConfigKey.IAP_ABANDON, AdConfigKey.ID).getAsString(),
                    offerWallPlacement,
                    config.get(AdType.TAPJOY, AdConfigKey.VIDEO, AdConfigKey.ID).getAsString()
            );

        }
    }

    public PurchaseStore getSettings() {
        return settings;
    }

    public TapjoyConnector getConnector() {
        return connector;
    }

    @Override
    public AdProvider getProvider() {
        return new TapjoyAdProvider();
    }

    @Override
    public void initWithConfig(Application application, AdConfigKey key) {
        AdConfigProvider config = (AdConfigProvider) application;
        String placementName = config.getConfig().get(AdType.TAPJOY, key, AdConfigKey.ID).getAsString();
        // Skips keys that have no placement name.
        if (placementName != null) {
            showWhenConnected(placementName);
        }
    }

    public boolean isAdReady(AdConfigKey key) {
        // Depends on init having set host; an id with no loaded placement reports not ready.
        return isPlacementReady(host.getConfig().get(new JsonPrimitive(""), AdType.TAPJOY, key, AdConfigKey.ID).getAsString());
    }

    public PlacementHolder getPlacement(String key) {
        return placements != null ? placements.getPlacement(key) : null;
    }
}
