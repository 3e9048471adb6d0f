/*
 * Handles a broadcast that carries an install referrer string. It parses the string into key/value
 * pairs and logs a Firebase Analytics "install_event" with the five utm fields. It then enqueues
 * InstallWorker with the raw referrer, to run once a network connection is available.
 * InstallWorker reuses parseReferrer.
 */
package fi.jalriria.firebase_campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver
{

    /**
     * The whole string is URL-decoded once before splitting, so an encoded '&' or '=' becomes a
     * separator, and URLDecoder also turns '+' into a space. For example,
     * "utm_source%3Dplay%26utm_medium%3Dcpc" decodes to "utm_source=play&utm_medium=cpc" and gives
     * {utm_source=play, utm_medium=cpc}.
     */
    static Map<String, String> parseReferrer(String referrer) {
        Map<String, String> map = new HashMap<>();

        // A null or empty referrer yields an empty map.
        if(!TextUtils.isEmpty(referrer)) {
            referrer = URLDecoder.decode(referrer);

            String[] split = referrer.split("&");
            for (String p : split) {
                int i = p.indexOf('=');
                // A piece with no '=' is dropped.
                if (i < 0) continue;
                String key = p.substring(0, i);
                // Splits at the first '=', so "a=b=c" maps a to "b=c"; for a repeated key, the
                // last value wins.
                String value = p.substring(i + 1);
                map.put(key, value);
            }
        }

        return map;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");
        Map<String, String> parsedReferrer = parseReferrer(referrer);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Keys absent from the referrer are stored as null values in the bundle.
        bundle.putString("utm_medium", parsedReferrer.get("utm_medium"));
        bundle.putString("utm_term", parsedReferrer.get("utm_term"));
        bundle.putString("utm_content", parsedReferrer.get("utm_content"));
        bundle.putString("utm_campaign", parsedReferrer.get("utm_campaign"));
        bundle.putString("utm_source", parsedReferrer.get("utm_source"));
        firebaseAnalytics.logEvent("install_event", bundle);

        WorkManager workManager = WorkManager.getInstance();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(InstallWorker.class)
                .setConstraints(constraints);

        // Stores the raw string rather than the parsed map; the worker parses it again.
        Data data = new Data.Builder()
                .putString("referrer", referrer)
                .build();
        builder.setInputData(data);
        OneTimeWorkRequest request = builder.build();

        workManager.enqueue(request);
    }




}
