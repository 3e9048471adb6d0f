/*
 * Background WorkManager job that decides whether the user is in one of the listed countries and
 * stores the answer as the is_eu preference read by ConsentDialogActivityCompat. A non-empty
 * network country code outside EU_COUNTRIES settles the answer as false without network access.
 * Otherwise the job fetches a server answer, and only the exact text true counts. enqueueWork
 * submits a one-time request and returns it so callers can track its id.
 */
package fi.jalriria.consent_dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import fi.jalriria.fileio.StreamUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IsEuWorker extends Worker {

    private final static List<String> EU_COUNTRIES = new ArrayList<>(
            Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB")
    );

    public IsEuWorker(Context context, WorkerParameters params){
        super(context, params);
    }

    public static WorkRequest enqueueWork(){
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(IsEuWorker.class)
                .build();

        WorkManager.getInstance().enqueue(workRequest);

        return workRequest;
    }

    @Override
    public ListenableWorker.Result doWork() {

        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = null;

        if (telephonyManager != null) {
            countryIso = telephonyManager.getNetworkCountryIso();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Starts from the stored value, default true; that value is kept when the server request
        // throws IOException.
        boolean isEu = preferences.getBoolean("is_eu", true);

        // the network country code is lower case, the list is upper case
        if (!TextUtils.isEmpty(countryIso) && !EU_COUNTRIES.contains(countryIso.toUpperCase(Locale.US))){
            isEu = false;
        } else {
            try {
                // The base comes from the server.url system property, with a built-in default.
                // Resolving the absolute path /geo/ replaces any path in the base.
                URL geoUrl = URI.create(System.getProperty("server.url", "https://developer.example/")).resolve("/geo/").toURL();
                String resp = StreamUtils.readToString(geoUrl.openStream());
                isEu = resp.equals(Boolean.TRUE.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        preferences.edit().putBoolean("is_eu", isEu).apply();

        // Success is returned after either branch, including a failed lookup, so waiting observers
        // see the work as finished and proceed.
        return ListenableWorker.Result.success();
    }
}
