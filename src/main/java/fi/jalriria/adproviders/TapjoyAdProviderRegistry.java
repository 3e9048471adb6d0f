/*
 * Extends the base ad-type map with the Tapjoy providers when they are allowed, and with AdMob in
 * every case.
 */
package fi.jalriria.adproviders;

import android.os.Build;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.admob.AdMobManager;
import fi.jalriria.adproviders2.OfferWallProviderFactory;
import fi.jalriria.adproviders2.VideoProviderFactory;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.tapjoy_ads.TapjoyAdManager;

import java.util.Map;

public class TapjoyAdProviderRegistry extends AdProviderRegistry {

    /**
     * Global switch read on each createProviders call; while it stays true, none of the three
     * Tapjoy entries are added.
     */
    public static boolean tapjoyDisabled = true;

    @Override
    public Map<AdConfig.AdType, AdSdk> createProviders(PurchaseStore purchaseStore) {
        Map<AdConfig.AdType, AdSdk> map = super.createProviders(purchaseStore);
        // Both conditions must hold: API level 23 or above and the switch cleared. For example, on
        // API 22 the Tapjoy entries are skipped even when tapjoyDisabled is false.
        if(Build.VERSION.SDK_INT > 22 && !tapjoyDisabled) {
            map.put(AdConfig.AdType.TAPJOY, new TapjoyAdManager(purchaseStore));
            map.put(AdConfig.AdType.TAPJOY_OFFER_WALL, new OfferWallProviderFactory());
            map.put(AdConfig.AdType.TAPJOY_VIDEO, new VideoProviderFactory());
        }
        // Added outside the condition, so ADMOB is present whatever the API level or switch.
        map.put(AdConfig.AdType.ADMOB, new AdMobManager());
        return map;
    }

}
