/*
 * Plugs the rating prompt in as an ad SDK whose only working method hands out a provider; both
 * init hooks do nothing.
 */
package fi.jalriria.rateus;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class RateUsAdModule implements AdSdk {
    @Override
    public void init(Application application) {
        // Not implemented
    }

    @Override
    public void initWithConfig(Application application, AdConfig.AdConfigKey configKey) {
        // Not implemented
    }

    @Override
    public AdProvider getProvider() {
        // Each call returns a fresh handler, which is harmless because the handler keeps no state.
        return new RateUsAdHandler();
    }
}
