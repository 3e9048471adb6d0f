/*
 * Declares SDK setup on an Application, optionally with a config key, and access to its provider.
 */
package fi.jalriria.ads;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;

public interface AdSdk {
    void init(Application application);
    void initWithConfig(Application application, AdConfig.AdConfigKey key);
    AdProvider getProvider();
}
