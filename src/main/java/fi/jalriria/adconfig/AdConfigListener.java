/*
 * Callback invoked with the new AdConfig when a configuration changes.
 */
package fi.jalriria.adconfig;

public interface AdConfigListener {
    void onConfigChanged(AdConfig config);
}
