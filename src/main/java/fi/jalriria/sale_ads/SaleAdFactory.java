/*
 * Ad SDK entry point for sale-driven coin pack offers; both init methods do nothing, and each
 * getProvider call returns a new SaleAdProvider.
 */
package fi.jalriria.sale_ads;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class SaleAdFactory implements AdSdk{

    @Override
    public void init(Application application) {

    }

    @Override
    public void initWithConfig(Application context, AdConfig.AdConfigKey type) {

    }

    @Override
    public AdProvider getProvider() {
        return new SaleAdProvider();
    }
}
