/*
 * Adapter that returns a new SubscribeAdHandler on each getProvider call; both init methods are
 * empty, so nothing has to be called first.
 */
package fi.jalriria.subscribe;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class SubscribeAdProvider implements AdSdk {

    @Override
    public AdProvider getProvider() {
        return new SubscribeAdHandler();
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public void initWithConfig(Application context, AdConfig.AdConfigKey configProvider) {

    }
}
