/*
 * Gson-mapped category of offers, with a name, a list of installable apps and a list of plain
 * links. The static load and save methods keep the whole category list as one JSON string in
 * default shared preferences under the APPS key. load prefers that stored string and falls back to
 * the bundled apps.json asset, so the assets supply the list until something has saved one.
 * getItems merges apps and links into a single offer list for display.
 */
package fi.jalriria.otherapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import fi.jalriria.fileio.StreamUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ApplicationCategory {
    public static final String APPLICATION_CATEGORY = "ApplicationCategory";
    public static final String APPS_JSON_FILENAME = "apps.json";
    public static final String APPS_KEY = "APPS";

    @SerializedName("name")
    private String name;

    @SerializedName("apps")
    private List<ApplicationItem> apps;

    @SerializedName("links")
    private List<LinkItem> links;

    /**
     * If neither the preferences nor the asset yield text, adConfig stays null, and Gson returns
     * null for null input, so callers can get null instead of an empty list.
     */
    public static List<ApplicationCategory> load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String adConfig = prefs.getString(APPS_KEY, null);
        if (adConfig == null) {
            try {
                adConfig = StreamUtils.readToString(context.getAssets().open(APPS_JSON_FILENAME));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(APPLICATION_CATEGORY, "adConfigString "+adConfig);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ApplicationCategory objects and not maps.
        Type type = new TypeToken<List<ApplicationCategory>>() {}.getType();
        return new GsonBuilder().create().fromJson(adConfig, type);
    }

    public static void save(Context context, List<ApplicationCategory> categories) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        String adString = new GsonBuilder().create().toJson(categories);
        edit.putString(APPS_KEY, adString);
        // apply writes asynchronously, and a load straight after still sees the new value through
        // the in-memory preferences.
        edit.apply();
    }

    /**
     * Equality and hashing use only name and apps, so two categories that differ only in their
     * links compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ApplicationCategory.class != o.getClass()) {
            return false;
        }

        ApplicationCategory that = (ApplicationCategory) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return apps != null ? apps.equals(that.apps) : that.apps == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (apps != null ? apps.hashCode() : 0);
        return result;
    }

    public List<ApplicationItem> getApps() {
        return apps;
    }

    /**
     * A fresh list is built on each call, with apps first and then links; a null field adds
     * nothing, and adding or removing entries does not change the category's own lists.
     */
    public List<OfferItem> getItems() {
        List<OfferItem> items = new ArrayList<>();
        if (apps != null) {
            items.addAll(apps);
        }
        if (links != null) {
            items.addAll(links);
        }
        return items;
    }

    public String getName() {
        return name;
    }
}
