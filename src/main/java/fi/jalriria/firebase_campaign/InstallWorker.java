/*
 * Reports an install to a stats server. It re-parses the referrer stored by InstallReceiver and
 * builds a GET URL to install.php with the package name and the five utm fields. The base address
 * comes from the system property "server.url", with a built-in default. The request is sent
 * through OkHttp, bypassing the cache, and an IOException asks WorkManager to retry the work later
 * under its backoff policy.
 */
package fi.jalriria.firebase_campaign;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class InstallWorker extends androidx.work.Worker
{


    public InstallWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public Result doWork()
    {
        String referrer = getInputData().getString("referrer");

        Map<String, String> parsedReferrer = InstallReceiver.parseReferrer(referrer);

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        try
        {
            Uri.Builder builder = new Uri.Builder();
            Uri root = Uri.parse(System.getProperty("server.url", "https://install-stats.example/"));
            builder.scheme(root.getScheme())
                    .encodedAuthority(root.getEncodedAuthority())
                    .appendPath("install.php")
                    .appendQueryParameter("package_name", getApplicationContext().getPackageName())
                    .appendQueryParameter("utm_medium", parsedReferrer.get("utm_medium"))
                    .appendQueryParameter("utm_term", parsedReferrer.get("utm_term"))
                    .appendQueryParameter("utm_content", parsedReferrer.get("utm_content"))
                    .appendQueryParameter("utm_campaign", parsedReferrer.get("utm_campaign"))
                    .appendQueryParameter("utm_source", parsedReferrer.get("utm_source"))
                    .fragment("section-name");

            // appendQueryParameter percent-encodes each value as it is added to the URL.
            final String url = builder.build().toString();

            Log.d(InstallWorker.class.getSimpleName(), url);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            Request request = requestBuilder.build();
            // The response is closed without checking its status, so any HTTP reply counts as
            // success; only an IOException leads to a retry.
            client.newCall(request).execute().close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return   Result.retry();
        }

        return Result.success();
    }
}
