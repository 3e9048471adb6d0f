/*
 * Adapter that hands out a new FacebookShareAdHandler on each getProvider call; its init methods
 * are empty, so no setup order is required.
 */
package fi.jalriria.facebookshare;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class FacebookShareAdProvider implements AdSdk {
    @Override
    public AdProvider getProvider() {
        return new FacebookShareAdHandler();
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public void initWithConfig(Application context, AdConfig.AdConfigKey configProvider) {

    }
}
