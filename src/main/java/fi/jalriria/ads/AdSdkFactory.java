/*
 * Declares creation of an AdSdk for a given AdConfig.AdType.
 */
package fi.jalriria.ads;

import fi.jalriria.adconfig.AdConfig;

public interface AdSdkFactory {
    AdSdk createSdk(AdConfig.AdType adType);
}
