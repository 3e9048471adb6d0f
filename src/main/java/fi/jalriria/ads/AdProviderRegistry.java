/*
 * Declares lookup of an AdProvider by AdConfig.AdType, and listing of the providers that a
 * caller-supplied ProviderFilter accepts.
 */
package fi.jalriria.ads;

import fi.jalriria.adconfig.AdConfig;

import java.util.List;

public interface AdProviderRegistry {
    AdProvider getProvider(AdConfig.AdType adType);
    List<AdProvider> getProviders(ProviderFilter filter);

    public interface ProviderFilter{
        boolean accepts(AdConfig.AdType adType, AdProvider provider);
    }
}
