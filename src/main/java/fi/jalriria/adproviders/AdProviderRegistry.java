/*
 * Builds the map from each ad type to the AdSdk that serves it, filling in the nine types whose
 * providers need nothing from the caller. Subclasses extend the map by calling this method first
 * and then adding their own entries.
 */
package fi.jalriria.adproviders;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.facebookshare.FacebookShareAdProvider;
import fi.jalriria.fcm.FcmModule;
import fi.jalriria.otherapps.AppCatalog;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.rateus.RateUsAdModule;
import fi.jalriria.sale_ads.SaleAdFactory;
import fi.jalriria.salebanner.SaleAdModuleFactory;
import fi.jalriria.sales.SaleManager;
import fi.jalriria.sharelocal.ShareLocalAdProvider;
import fi.jalriria.subscribe.SubscribeAdProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class AdProviderRegistry {

    /**
     * Returns a new HashMap on every call, so callers may add or replace entries freely. The
     * purchaseStore argument is not read here; it is part of the signature so that overrides such
     * as the Tapjoy registry can use it.
     */
    public Map<AdConfig.AdType, AdSdk> createProviders(PurchaseStore purchaseStore) {
        Map<AdConfig.AdType, AdSdk> result = new HashMap<>();
        result.put(AdConfig.AdType.OTHER_APPS, new AppCatalog());
        result.put(AdConfig.AdType.SHARE_FACEBOOK, new FacebookShareAdProvider());
        result.put(AdConfig.AdType.SHARE_LOCAL, new ShareLocalAdProvider());
        result.put(AdConfig.AdType.SUBSCRIBE, new SubscribeAdProvider());
        result.put(AdConfig.AdType.PURCHASE_PACK, new SaleAdFactory());
        result.put(AdConfig.AdType.FCM, new FcmModule());
        result.put(AdConfig.AdType.SALE, new SaleManager());
        result.put(AdConfig.AdType.SALE_AD, new SaleAdModuleFactory());
        result.put(AdConfig.AdType.RATE_AD, new RateUsAdModule());


        return result;
    }

}
