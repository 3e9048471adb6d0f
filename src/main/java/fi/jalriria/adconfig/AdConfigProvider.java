/*
 * Supplies the current AdConfig and accepts a listener for its changes.
 */
package fi.jalriria.adconfig;

public interface AdConfigProvider {
    void setListener(AdConfigListener listener);
    AdConfig getConfig();
}
