/*
 * Acts as an AdSdk whose init and initWithConfig do nothing; each getProvider call builds a new
 * SaleBannerAdModule.
 */
package fi.jalriria.salebanner;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class SaleAdModuleFactory implements AdSdk {

    @Override
    public void init(Application app) {

    }

    @Override
    public void initWithConfig(Application app, AdConfig.AdConfigKey key) {

    }

    @Override
    public AdProvider getProvider() {
        return new SaleBannerAdModule();
    }
}
