/*
 * Redeems a text code for coins in background work that runs only while a network connection is
 * available. enqueueRedeem puts the code into the work input under the key "CODE". doWork hashes
 * it with md5Hex and looks the hash up in a hash-to-amount map read from the app's ad config. When
 * an amount is found, it is added to the purchase store, and a per-code flag in the default shared
 * preferences stops the same code from paying out twice.
 */
package fi.jalriria.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.purchases.StoreProvider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CodeRedeemWorker extends Worker {

    public CodeRedeemWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedules the work on the default WorkManager and returns the request, so the caller can
     * follow it by its id.
     */
    public static OneTimeWorkRequest enqueueRedeem(String code) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CodeRedeemWorker.class)
            .setConstraints(
                new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
            .setInputData(new Data.Builder().putString("CODE", code).build())
            .build();

        WorkManager.getInstance().enqueue(request);

        return request;
    }

    public static String md5Hex(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the digest non-negative. %032X left-pads with zeros to 32 uppercase
            // hex digits, so a digest that starts with zero bytes still gives the full width.
            BigInteger bigInt = new BigInteger(1, md.digest(string.getBytes()));
            return String.format("%032X", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ListenableWorker.Result doWork() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        AdConfig config = ((AdConfigProvider)getApplicationContext()).getConfig();

        String code = getInputData().getString("CODE");
        // The flag key embeds the raw code: for example, code ABC gives CODE_ABC_REDEEMED.
        String redeemed = String.format("CODE_%s_REDEEMED", code);

        if (!prefs.getBoolean(redeemed, false)) {
            // Not redeemed yet
            Map<String, Integer> rewards = new GsonBuilder().create().fromJson(
                    config.get(new JsonObject(), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.CODE_REWARDS),
                    new TypeToken<Map<String,Integer>>(){}.getType());


            // Keys in the rewards map are matched against this hash, so they must be in the same
            // 32-digit uppercase hex form that md5Hex returns.
            String codeHash = md5Hex(code);

            Integer amount = rewards.get(codeHash);

            Log.d(CodeRedeemWorker.class.getSimpleName(),"Redeeming " + codeHash);

            if (amount != null) {
                StoreProvider provider = (StoreProvider)getApplicationContext();
                provider.getPurchaseStore().addGenericItems(amount);

                // The flag is written only after the coins are added, and an unknown code writes
                // no flag, so only a successful redemption blocks a later attempt with the same
                // code.
                prefs.edit().putBoolean(redeemed, true).apply();

                return ListenableWorker.Result.success();
            } else {
                return ListenableWorker.Result.failure();
            }

        } else {
            return ListenableWorker.Result.failure();
        }


    }
}
