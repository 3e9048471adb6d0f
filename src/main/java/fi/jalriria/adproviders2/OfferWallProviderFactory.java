/*
 * Exposes the offer-wall banner as an AdSdk; init and initWithConfig do nothing, and each
 * getProvider call returns a new OfferWallAdProvider.
 */
package fi.jalriria.adproviders2;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class OfferWallProviderFactory implements AdSdk {
    @Override
    public void init( Application application ) {

    }

    @Override
    public void initWithConfig( Application application, AdConfig.AdConfigKey key ) {

    }

    @Override
    public AdProvider getProvider() {
        return new OfferWallAdProvider();
    }
}
