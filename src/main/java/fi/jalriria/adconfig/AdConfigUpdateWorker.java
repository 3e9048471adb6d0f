/*
 * Refreshes the stored ad config from the network in the background through WorkManager. doWork
 * fetches a locations file from the first root server that answers, picks the config path for this
 * package and version code, downloads that config, and falls back to the bundled adconfig.json
 * when any of this yields nothing. It compares the result with the previously stored config, logs
 * the outcome to Firebase Analytics and saves the new config through AdConfig.save. schedule
 * enqueues the work with a network constraint, and saveAssetConfig writes the bundled config
 * directly.
 */
package fi.jalriria.adconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fi.jalriria.fileio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdConfigUpdateWorker extends Worker {

    public AdConfigUpdateWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Replaces the stored config with the bundled asset but leaves the stored load version as it
     * is, so a later AdConfig.load still reseeds from the asset on a version mismatch. If the read
     * fails, the error is printed and nothing is saved.
     */
    public static void saveAssetConfig(Context context) {
        try {
            Gson gson = new GsonBuilder().create();
            AssetManager assets = context.getAssets();
            InputStream configStream = assets.open(AdConfig.ADCONFIG_JSON_FILENAME);
            AdConfig adConfig = new AdConfig(gson.fromJson(StreamUtils.readToString(configStream), JsonObject.class));
            AdConfig.save(context, adConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues a one time config update that runs once the network is connected
     */
    public static void schedule() {
        // Each call enqueues a new, separate one-time request.
        WorkManager workManager = WorkManager.getInstance();
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(AdConfigUpdateWorker.class);
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        builder.setConstraints(constraintBuilder.build());
        workManager.enqueue(builder.build());
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            Log.d(TAG, "Updating adconfig");
            Gson gson = new GsonBuilder().create();
            // load() may itself reseed from the asset after an app update. The value returned here
            // is the baseline that hasChanged is measured against, and it also supplies the root
            // URLs.
            AdConfig adConfig = AdConfig.load(getApplicationContext());
            boolean hasChanged;
            {
                String configString = null;
                try {
                    Log.d(TAG, "proceeding with update");

                    // One candidate per root server, each ending in config-locations.json.
                    List<String> urls = adConfig.getUrls(CONFIG_HTTP_LOCATION);
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(10, TimeUnit.SECONDS);
                    OkHttpClient client = clientBuilder.build();
                    String configRequestString = null;

                    // load the config locations from the first url that answers
                    for (String url : urls) {
                        // An IOException or an error status moves on to the next root. The first
                        // URL that answers successfully is used.
                        try {
                            Request.Builder builder = new Request.Builder();
                            builder.url(url);
                            // FORCE_NETWORK bypasses the HTTP cache, so a cached copy of the
                            // locations file is not reused.
                            builder.cacheControl(CacheControl.FORCE_NETWORK);

                            Response configRequestResult = client.newCall(builder.build()).execute();
                            if (!configRequestResult.isSuccessful()) {
                                configRequestResult.close();
                                continue;
                            }
                            // string() reads the whole body; close() then releases the connection
                            // before the loop exits.
                            configRequestString = configRequestResult.body().string();
                            configRequestResult.close();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                    // If no root answered, configString stays null and the asset fallback below is
                    // used.
                    if (configRequestString != null) {

                        JsonObject localConfigRoot = gson.fromJson(configRequestString, JsonObject.class);

                        String packageName = getApplicationContext().getPackageName();
                        // If the package lookup fails, the value stays 0, so only a versioned key
                        // of 0 or lower can match.
                        int versionCode = 0;
                        try {
                            versionCode = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // the config of the latest version that is smaller than or same as the version code is used,
                        // else the one of the package, else the default one

                        // get the versions into a map of sorts
                        JsonElement localConfigVersions = localConfigRoot.get("versioned");
                        JsonElement targetConfig = null;
                        if(localConfigVersions != null && localConfigVersions.isJsonObject()) {
                            JsonElement packageVersions = localConfigVersions.getAsJsonObject();
                            if(packageVersions != null && packageVersions.isJsonObject()) {
                                JsonElement versions = localConfigVersions.getAsJsonObject().get(packageName);
                                if(versions != null && versions.isJsonObject()) {
                                    // The locations JSON is read as versioned → package name → {
                                    // versionCode: path }. Gson turns the numeric string keys into
                                    // Integers. A key that is not a number makes the parse throw,
                                    // and the catch below turns that into the asset fallback.
                                    Map<Integer, JsonElement> versionsMap = gson.fromJson(versions, new TypeToken<Map<Integer, JsonElement>>(){}.getType());
                                    List<Integer> versionKeys = new ArrayList<>(versionsMap.keySet());
                                    // Sorts in descending order, so the first key not above
                                    // versionCode is the largest one that applies. Example: keys
                                    // 10, 20 and 30 with versionCode 25 sort to 30, 20, 10; 30 is
                                    // skipped and 20 is chosen. With versionCode 5 nothing matches
                                    // and targetConfig stays null.
                                    Collections.sort(versionKeys, new Comparator<Integer>() {
                                        @Override
                                        public int compare(Integer o1, Integer o2) {
                                            if(o2 < o1)
                                                return -1;
                                            if(o2.equals(o1))
                                                return 0;
                                            return 1;
                                        }
                                    });
                                    for(int key : versionKeys) {
                                        if(versionCode >= key) {
                                            targetConfig = versionsMap.get(key);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if(targetConfig == null) {
                            // Fallback order is the versioned match, then an entry keyed by the
                            // package name, then the "default" entry.
                            targetConfig = localConfigRoot.get(packageName);
                            if(targetConfig == null) {
                                Log.d(TAG, String.format(Locale.getDefault(), "Theres no config defined for package %s, so defaulting to %s", packageName, "default"));
                                targetConfig = localConfigRoot.get("default");
                            }
                        }

                        if(targetConfig != null) {
                            // targetConfig must be a JSON string holding a path relative to the
                            // roots. It is appended to each root in the same way as the locations
                            // file name.
                            List<String> requestCandidates = adConfig.getUrls(targetConfig.getAsString());

                            // load from the first candidate
                            for (String requestCandidate : requestCandidates) {
                                Log.d(TAG, String.format(Locale.getDefault(), "Loading from %s", requestCandidate));
                                Request.Builder builder = new Request.Builder();
                                builder.url(requestCandidate);
                                builder.cacheControl(CacheControl.FORCE_NETWORK);

                                Response configRequestResult = client.newCall(builder.build()).execute();
                                configString = configRequestResult.isSuccessful() ? configRequestResult.body().string() : null;
                                configRequestResult.close();
                                break;
                            }
                        } else {
                            Log.d(TAG, "Theres no config element, fml, defaulting to assets..");
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "Unable to load config from network", e);
                    e.printStackTrace();
                }

                // If the asset cannot be read here, the exception leaves this block and reaches
                // the outer catch, which asks for a retry.
                if (configString == null) {
                    Log.d(TAG, "No string was loaded, loading from assets");
                    configString = StreamUtils.readToString(getApplicationContext().getAssets().open(AdConfig.ADCONFIG_JSON_FILENAME));
                }
                AdConfig newAdConfig = new AdConfig(gson.fromJson(configString, JsonObject.class));
                // compare new with old
                hasChanged = !adConfig.equals(newAdConfig);
                // and just overwrite
                adConfig = newAdConfig;
            }

            // The flag sent is whether the content changed, not whether the network fetch worked.
            // An asset fallback that equals the stored config logs false.
            sendUpdateEvent(hasChanged);
            // The save runs even when nothing changed and rewrites the stored JSON with an equal
            // tree.
            AdConfig.save(getApplicationContext(), adConfig);
            return ListenableWorker.Result.success();
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure outside the inner catch, such as an unreadable asset or a failed save,
            // returns retry so that WorkManager runs the work again later.
            return ListenableWorker.Result.retry();
        }
    }

    public void sendUpdateEvent(boolean hasUpdated) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle bundle = new Bundle();
        bundle.putBoolean("update_success", hasUpdated);
        mFirebaseAnalytics.logEvent("ad_config_event", bundle);
    }

    private static final String TAG = "AdConfigUpdateWorker";
    private static final String CONFIG_HTTP_LOCATION = "config-locations.json";
}
