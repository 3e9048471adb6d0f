/*
 * Lazily creates one shared TapjoyAdProviderRegistry and returns it through its AdProviderRegistry
 * supertype.
 */
package fi.jalriria.adproviders;

public class AdProviderHolder {

    private static TapjoyAdProviderRegistry instance;

    public static AdProviderRegistry getInstance() {
        if (instance == null)
            instance = new TapjoyAdProviderRegistry();

        return instance;
    }

}
