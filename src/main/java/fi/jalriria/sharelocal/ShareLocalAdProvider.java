/*
 * An ad SDK with no setup work whose getProvider returns a new ShareLocalAdCallbacks on each call;
 * the cooldown state lives in preferences, not in the instance.
 */
package fi.jalriria.sharelocal;

import android.app.Application;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

public class ShareLocalAdProvider implements AdSdk {

	@Override
	public void init(Application application) {
	}

	@Override
	public void initWithConfig(Application application, AdConfig.AdConfigKey adConfigKey) {
	}
	
	@Override
	public AdProvider getProvider() {
		return new ShareLocalAdCallbacks();
	}
}
