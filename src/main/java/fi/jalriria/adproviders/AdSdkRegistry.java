package fi.jalriria.adproviders;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdk;

/**
 * Hands out the process-wide AdSdk registered for an ad type.
 */
public interface AdSdkRegistry {
    AdSdk getSdk(AdConfig.AdType type);
}
