/*
 * Wraps one parsed JSON tree of ad and purchase settings and reads values from it by walking
 * nested objects whose keys are the names of the AdType and AdConfigKey constants. The tree is
 * kept as JSON text in the default shared preferences: load seeds it from the bundled
 * adconfig.json whenever the stored app version differs from the installed one, and save writes a
 * whole new tree back, as AdConfigUpdateWorker does after a refresh. Equality follows the JSON
 * content. rollAdType picks an ad type at random, weighted by configured show rates, and the root
 * URL helpers supply the servers the worker fetches from.
 */
package fi.jalriria.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fi.jalriria.fileio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig {

    private static final String TAG = "AdConfig";

    /**
     * Read once when the class loads: the server.url system property if it is set, otherwise the
     * built-in address.
     */
    public static final String DEFAULT_DEBUG_ROOT_URL = System.getProperty("server.url", "https://config.example/processed/");

    public static final String OWN_ROOT_URL = "https://config.example/processed/";

    public static final String DEFAULT_ROOT_URL = "https://config.example/processed/";

    /**
     * With USE_DEBUG_ROOT_URL true, getRootUrls returns the debug root and USE_OWN_ROOT_URL is not
     * consulted.
     */
    private static final boolean USE_DEBUG_ROOT_URL = true;
    private static final boolean USE_OWN_ROOT_URL = true;

    /**
     * AD_CONFIG holds the JSON text; AD_CONFIG_LOAD_VERSION holds the versionName of the app that
     * last seeded that text from the asset.
     */
    public static final String AD_CONFIG_KEY = "AD_CONFIG";
    public static final String AD_CONFIG_LOAD_VERSION_KEY = "AD_CONFIG_LOAD_VERSION";

    public static final String ADCONFIG_JSON_FILENAME = "adconfig.json";

    /**
     * The constant names double as top-level keys of the config JSON, because get() looks each
     * argument up by its toString().
     */
    public enum AdType {
        GENERAL,
        ADMOB,
        AMAZON,
        TAPJOY,
        OTHER_APPS,
        SHARE_LOCAL,
        SHARE_FACEBOOK,
        SUBSCRIBE,
        PURCHASE_PACK,
        FCM,
        SALE,
        SALE_AD,
        TAPJOY_OFFER_WALL,
        TAPJOY_VIDEO,
        RATE_AD,
        SPLIT_TESTING;

        /**
         * A linear, case-sensitive match on the constant name; an unknown name gives null, where
         * valueOf would throw.
         */
        public static AdType fromName(String name) {
            for(AdType type : AdType.values()) {
                if(type.name().equals(name))
                    return type;
            }
            return null;
        }
    }

    /**
     * Keys for the second and deeper levels of the config JSON, matched by constant name in the
     * same way as AdType.
     */
    public enum AdConfigKey {
        PAYWALL_STARTUP,
        ENABLED,
        INTERSTITIAL_COOL_DOWN,
        ID,
        SHOW_RATE,
        VIDEO,
        INTERSTITIAL,
        OFFER_WALL,
        BANNER,
        IAP_ABANDON,
        COOLDOWN,
        PRICES_ENABLED,
        SDK_ID,
        REWARD,
        SUBSCRIPTIONS,
        ACTIVE,
        IS_THIRD_PARTY,
        AVAILABLE,
        MS_TIL_FIRST_SHOW,
        SALES,
        CODE_REWARDS,
        ROOT_URLS,
        CONTACT_EMAIL,
        VARIATIONS;

        public static AdConfigKey fromName(String name) {
            for(AdConfigKey type : AdConfigKey.values()) {
                if(type.name().equals(name))
                    return type;
            }
            return null;
        }
    }

    /**
     * Root of the parsed tree. It is null when there was no JSON text to parse, and then every
     * lookup gives null or its default.
     */
    private JsonElement data;

    public AdConfig(JsonElement data) {
        this.data = data;
    }

    /**
     * Loads an AdConfig from shared preference
     */
    public static AdConfig load(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastLoadedVersion = sharedPreferences.getString(AD_CONFIG_LOAD_VERSION_KEY, null);

        Context appContext = context.getApplicationContext();
        String appVersion = "?";
        try {
            appVersion = String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The bundled asset wins on first run and after any app update. For example, a stored
        // "1.2" against an installed "1.3" reloads the asset and replaces a config that was
        // fetched from the network earlier. If the versionName lookup fails, "?" is compared
        // instead.
        boolean useLocalData = lastLoadedVersion == null || !lastLoadedVersion.equals(appVersion);

        String adConfigJson = sharedPreferences.getString(AD_CONFIG_KEY, null);
        if(adConfigJson == null || useLocalData) {

            try {
                Log.d(TAG, "loading local adconfig");
                AssetManager assetManager = context.getAssets();
                InputStream assetStream = assetManager.open(ADCONFIG_JSON_FILENAME);
                adConfigJson = StreamUtils.readToString(assetStream);
                // Both keys are written only after the asset has been read. A failed read leaves
                // them unchanged, and the JSON already stored is used, or null if there was none.
                sharedPreferences.edit().putString(AD_CONFIG_LOAD_VERSION_KEY, appVersion).apply();
                sharedPreferences.edit().putString(AD_CONFIG_KEY, adConfigJson).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A null string parses to a null tree, which gives an AdConfig whose lookups all miss.
        JsonElement data = new GsonBuilder().create().fromJson(adConfigJson, JsonObject.class);
        return new AdConfig(data);
    }

    /**
     * Saves adConfig to shared preference
     */
    public static void save(Context context, AdConfig adConfig) {
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The whole tree is serialized, so a save replaces the stored config rather than merging
        // into it.
        String adConfigJson = new GsonBuilder().create().toJson(adConfig.getData());
        if(adConfigJson != null)
            sharedPreferences.putString(AD_CONFIG_KEY, adConfigJson);
        else
            sharedPreferences.remove(AD_CONFIG_KEY);
        sharedPreferences.apply();
        Log.d(TAG, "Updated ad config to " + adConfigJson);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other)
            return true;
        if(other == null || AdConfig.class != other.getClass())
            return false;
        AdConfig adConfig = (AdConfig)other;
        // Compares the JSON trees structurally, so two configs parsed from the same text are
        // equal. AdConfigUpdateWorker relies on this to decide whether an update changed anything.
        return data != null ? data.equals(adConfig.data) : adConfig.data == null;
    }

    /**
     * Walks down one level per argument by arg.toString(): get(AdType.GENERAL,
     * AdConfigKey.SUBSCRIPTIONS, AdConfigKey.ACTIVE) reads
     * data["GENERAL"]["SUBSCRIPTIONS"]["ACTIVE"]. A missing key, or a step that is not an object,
     * ends in null. With no arguments the whole tree is returned.
     */
    public JsonElement get(Object... args) {
        JsonElement child = data;
        for(Object arg : args) {
            if(child == null || !child.isJsonObject() || !child.getAsJsonObject().has(arg.toString()))
                return null;
            child = child.getAsJsonObject().get(arg.toString());
        }
        return child;
    }

    public List<String> getAllPremiumSkus() {
        List<String> ids = new ArrayList<>();
        // A JsonArray as the first argument selects the overload that takes a default, so a
        // missing AVAILABLE entry yields an empty list. Each array element is read as a string.
        for(JsonElement child : get(new JsonArray(), AdType.GENERAL, AdConfigKey.SUBSCRIPTIONS, AdConfigKey.AVAILABLE).getAsJsonArray()) {
            ids.add(child.getAsString());
        }
        return ids;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Premium or subscription currently active sku
     */
    public String getPremiumSkuId() {
        // Falls back to an empty string when GENERAL.SUBSCRIPTIONS.ACTIVE is absent.
        return get(new JsonPrimitive(""), AdType.GENERAL, AdConfigKey.SUBSCRIPTIONS, AdConfigKey.ACTIVE).getAsString();
    }

    /**
     * Treats getRootUrls as an ordered chain: if url begins with root i, the root after it is
     * returned. A url under the last root, or under none, gives null.
     */
    public String getRootUrl(String url) {
        List<String> rootUrls = getRootUrls();
        for(int i = 0; i < rootUrls.size() - 1; i++) {
            if(url.startsWith(rootUrls.get(i)))
                return rootUrls.get(i+1);
        }
        return null;
    }

    /**
     * Builds a new list on every call, so callers such as getUrls may modify it. The two flags
     * pick the single root that goes into it.
     */
    public List<String> getRootUrls() {
        List<String> result;
        if (USE_DEBUG_ROOT_URL)
            result = new ArrayList<String>(Arrays.asList(DEFAULT_DEBUG_ROOT_URL));
        else if(USE_OWN_ROOT_URL)
            result = new ArrayList<String>(Arrays.asList(OWN_ROOT_URL));
        else {
            result = new ArrayList<String>();
            result.add(DEFAULT_ROOT_URL);
        }
        return result;
    }

    /**
     * Appends extension to each root in place, for example root + "config-locations.json". The
     * order of the roots is kept.
     */
    public List<String> getUrls(String extension) {
        List<String> urls = getRootUrls();
        for(int i = 0; i < urls.size(); i++) {
            urls.set(i, urls.get(i) + extension);
        }
        return urls;
    }

    public boolean has(Object... args) {
        return get(args) != null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    /**
     * Only types that have an entry for the key and pass the filter take part; a null filter
     * accepts all types. Each type is weighted by its SHOW_RATE, parsed as a double, with 0.0 when
     * the rate is missing. The roll lies in [0,1) unless the rates add up to more than 1 or
     * includeRest is set; then it is scaled to the sum, so it falls inside some slice whenever any
     * type took part. Example: ADMOB 0.3 and AMAZON 0.2 sum to 0.5. A roll of 0.7 returns null
     * without includeRest; with includeRest it becomes 0.35 and one of the two types is returned.
     */
    public AdType rollAdType(AdConfigKey adConfigKey, boolean includeRest, AdTypeFilter filter) {
        // roll the ad type by the show rates of the types that are configured for the key and pass the filter
        Map<AdType, Double> rates = new HashMap<>();
        double rollLeft = 0;
        double rateSum = 0;
        for(AdType type : AdType.values()) {
            // has() gets the key as a string, which get() turns into the same JSON key, so
            // presence is checked at data[type][key].
            if(has(type, adConfigKey.toString()) && (filter == null || filter.accept(type, adConfigKey))) {
                double newRate = Double.parseDouble(get(new JsonPrimitive("0.0"), type, adConfigKey, AdConfigKey.SHOW_RATE).getAsString());
                rateSum += newRate;
                rates.put(type, newRate);
            }
        }

        double rollNumber = Math.random();

        if (rateSum > 1 || includeRest)
            rollNumber = rollNumber * rateSum; // scale the roll to the sum of the rates

        // Slices are laid out in the HashMap's iteration order, so which type owns which part of
        // the range does not follow the enum order. Only the width of each slice is set by its
        // rate.
        for (Map.Entry<AdType, Double> rateEntry : rates.entrySet()) {
            if (rollNumber >= rollLeft && rollNumber <= rollLeft + rateEntry.getValue()) // if roll is between roll left and rollLeft + rate, let it pass
                return rateEntry.getKey();
            rollLeft += rateEntry.getValue();
        }

        return null;
    }

    /**
     * Called once for each candidate type during a roll; returning false leaves that type's rate
     * out of the sum.
     */
    public interface AdTypeFilter {
        boolean accept(AdType type, AdConfigKey key);
    }

    /**
     * Same walk as get(Object...), but a miss returns defaultType instead of null. The first
     * argument is the default, not a key.
     */
    public JsonElement get(JsonElement defaultType, Object... args) {
        JsonElement child = data;
        for(Object arg : args) {
            if(child == null || !child.isJsonObject() || !child.getAsJsonObject().has(arg.toString()))
                return defaultType;
            child = child.getAsJsonObject().get(arg.toString());
        }
        return child;
    }

    public String getRootUrl() {
        // Every branch of getRootUrls adds one root, so index 0 always exists.
        return getRootUrls().get(0);
    }
}
