/*
 * Keeps an in-memory list of application categories and reloads it whenever the "APPS" key changes
 * in the default shared preferences. init must run first: it stores the application as the
 * context, loads once, then registers the preference listener. Each reload replaces the whole list
 * and then notifies the single optional CatalogListener. Static helpers scan a category list for a
 * package name.
 */
package fi.jalriria.otherapps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;

import java.util.List;

/**
 * Listens for changes in SharedPreferences and loads categories if needed.
 *
 */

public class AppCatalog implements AdSdk {

    private Context context;
    private CatalogListener listener;
    private List<ApplicationCategory> categories;

    /**
     * Held in a field so it stays strongly reachable while registered, because SharedPreferences
     * keeps only weak references to its change listeners.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a change to "APPS" triggers a reload; writes to other keys are ignored.
            if (key.equals("APPS")) {
                reload();
            }
        }
    };

    /**
     * Scans categories in list order and returns the first one whose apps include the package, or
     * null if none does; a package listed under two categories yields the earlier one.
     */
    public static ApplicationCategory findCategoryByPackage(List<ApplicationCategory> cats, String packageName) {
        for (ApplicationCategory c : cats) {
            for (ApplicationItem a : c.getApps()) {
                if (a.getPackageName().equals(packageName)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * The list is replaced before the listener is notified, so a listener calling getCategories
     * sees the new data.
     */
    private void reload() {
        categories = ApplicationCategory.load(context);
        String packageName = context.getPackageName();
        findCategoryByPackage(categories, packageName);
        if (listener != null) {
            listener.onCategoriesChanged();
        }
    }

    /**
     * Same scan as findCategoryByPackage, but returns the matching item itself, or null.
     */
    public static ApplicationItem findAppByPackage(List<ApplicationCategory> cats, String packageName) {
        for (ApplicationCategory c : cats) {
            for (ApplicationItem a : c.getApps()) {
                if (a.getPackageName().equals(packageName)) {
                    return a;
                }
            }
        }

        return null;
    }

    public List<ApplicationCategory> getCategories() {
        // Null until init has run.
        return categories;
    }

    @Override
    public void init(Application application) {
        // Stored before reload because reload reads the context to load categories and get the
        // package name.
        context = application;
        reload();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public AdProvider getProvider() {
        return new OtherAppsAdProvider();
    }

    public void setListener(CatalogListener listener) {
        this.listener = listener;
    }

    public interface CatalogListener {
        void onCategoriesChanged();
    }
    @Override
    public void initWithConfig(Application app, AdConfig.AdConfigKey config){

    }
}
