/*
 * Background job that refreshes the offer catalog. It tries each configured URL for apps.json in
 * turn and keeps the body of the first successful response. If none succeeds it reads the bundled
 * asset instead, then parses the text and stores it through ApplicationCategory.save, so the next
 * load sees it. Only an IOException outside the per-URL loop, such as a failed asset read, asks
 * WorkManager to retry; otherwise the job reports success.
 */
package fi.jalriria.otherapps;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.fileio.StreamUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppsUpdateWorker extends Worker {
    public AppsUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            String adConfigString = null;
            try {
                // The application context must implement AdConfigProvider; a failed cast or any
                // other error in this loop is caught below and leads to the asset fallback.
                for (String url : ((AdConfigProvider) getApplicationContext()).getConfig().getUrls(ApplicationCategory.APPS_JSON_FILENAME)) {
                    // Each URL gets a new client with 10-second connect and read timeouts.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(10, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();

                    try {
                        Request.Builder request = new Request.Builder();
                        request.url(url);
                        // FORCE_NETWORK sends the request to the server and does not take a cached
                        // response.
                        request.cacheControl(CacheControl.FORCE_NETWORK);
                        Response response = client.newCall(request.build()).execute();
                        // A non-2xx status closes the response and moves on to the next URL, and a
                        // network IOException below does the same.
                        if (!response.isSuccessful()) {
                            response.close();
                            continue;
                        }
                        adConfigString = response.body().string();
                        Log.d("AdConfigUpdateWorker", "Loaded app config from network");
                    } catch (IOException e) {
                        e.printStackTrace();

                        continue;
                    }
                    // Reached only after a body was read, so the first URL that works ends the
                    // loop.
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (adConfigString == null) {
                Log.d("AdConfigUpdateWorker", "No config loaded, backing off to assets..");
                adConfigString = StreamUtils.readToString(getApplicationContext().getAssets().open(ApplicationCategory.APPS_JSON_FILENAME));
            }

            Type type = new TypeToken<List<ApplicationCategory>>() {}.getType();
            List<ApplicationCategory> categories = gson.fromJson(adConfigString, type);
            // The parsed list replaces whatever list was stored before.
            ApplicationCategory.save(getApplicationContext(), categories);
        } catch (IOException e) {
            e.printStackTrace();
            return ListenableWorker.Result.retry();
        }

        return ListenableWorker.Result.success();
    }
}
