/*
 * Runs sign-in as background work. doWork loads the stored AccessData and checks any existing
 * access token against the authentication server's validate endpoint. Only when that fails, or no
 * token exists, does it post the username and password from the work input to the authenticate
 * endpoint. A successful authenticate response replaces the access token and player uuid in the
 * AccessData, which is written back to default shared preferences on every exit path so
 * UploadSkinWorker can read it. Callers start it through enqueueAuthentication; validateToken and
 * AUTH_SERVER are also used by UploadSkinWorker.
 */
package fi.jalriria.skinuploader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.Data;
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
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URI;

public class AuthenticationWorker extends Worker {
    /**
     * Keeps only the scheme, host and port of the server.url system property, or of the default,
     * by resolving "/" against it. For example, a property ending in /api/v1 on some host reduces
     * to that host's root with a trailing slash, so endpoint names are appended directly after it.
     */
    static final String AUTH_SERVER = URI.create(System.getProperty("server.url", "https://authserver.mojang.com/")).resolve("/").toString();

    public AuthenticationWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        Gson gson = new GsonBuilder().create();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Loading generates a random client token when none is stored; the save in the finally
        // block keeps that token, so later authenticate and refresh calls send the same one.
        AccessData accessData = AccessData.load(preferences);
        Data data = getInputData();
        // These may be null when the input lacks the keys, and they are only used if validation
        // fails and authenticate runs.
        String username = data.getString("username");
        String password = data.getString("password");

        try {
            // Short-circuits: without a stored token no validate request is sent, and the step is
            // logged as failed.
            boolean accessTokenValidated = accessData.hasAccessToken() && validateToken(httpClient, gson, accessData);
            logAuthenticationEvent("validate_access_token", accessTokenValidated);
            // authenticate runs only when validation did not succeed, so a still-valid token needs
            // no password.
            boolean succeeded = accessTokenValidated || authenticate(httpClient, gson, accessData, username, password);
            logAuthenticationEvent("authenticate", succeeded);
            return succeeded ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        } catch (IOException e) {
            e.printStackTrace();
            return ListenableWorker.Result.failure();
        } finally {
            // Runs on the success, failure and IOException paths alike, persisting the client
            // token and any new access token and uuid.
            AccessData.save(preferences, accessData);
        }
    }

    /**
     * Posts the username, password, client token and a fixed agent object to the authenticate
     * endpoint. On a 2xx response it copies accessToken and selectedProfile.id from the JSON body
     * into accessData; on any other status accessData is left unchanged. Returns whether the
     * status was 2xx.
     */
    private boolean authenticate(OkHttpClient httpClient, Gson gson, AccessData accessData, String username, String password) throws IOException {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty("username", username);
        jsonRequest.addProperty("password", password);
        jsonRequest.addProperty("clientToken", accessData.getClientToken());
        jsonRequest.addProperty("requestUser", true);
        JsonObject agent = new JsonObject();
        agent.addProperty("name", "Minecraft");
        agent.addProperty("version", 1);
        jsonRequest.add("agent", agent);

        Request request = new Request.Builder()
                .url(AUTH_SERVER + "authenticate")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(jsonRequest)))
                .build();
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String jsonResponse = response.body().string();
            JsonObject json = gson.fromJson(jsonResponse, JsonObject.class);
            accessData.setAccessToken(json.get("accessToken").getAsString());
            accessData.setUuid(json.get("selectedProfile").getAsJsonObject().get("id").getAsString());
        }
        // The status code is still readable after closing, so isSuccessful below still reports
        // this response's result.
        response.close();
        return response.isSuccessful();
    }

    /**
     * Posts only the access token to the validate endpoint and ignores the body: a 2xx status
     * means the token is still accepted. It is static so UploadSkinWorker can check the token
     * before uploading.
     */
    public static boolean validateToken(OkHttpClient httpClient, Gson gson, AccessData accessData) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("accessToken", accessData.getAccessToken());
        Request azRequest = new Request.Builder()
                .url(AUTH_SERVER + "validate")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(request)))
                .build();
        Response response = httpClient.newCall(azRequest).execute();
        response.close();
        return response.isSuccessful();
    }

    /**
     * Builds a one-time request that waits for any network connection and carries the credentials
     * as input data. It enqueues the request on the default WorkManager and returns it so the
     * caller can observe its id.
     */
    public static WorkRequest enqueueAuthentication(String username, String password) {
        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AuthenticationWorker.class);
        builder.setConstraints(new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build());
        builder.setInputData(new Data.Builder()
                .putString("username", username)
                .putString("password", password)
                .build());
        WorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
        return request;
    }

    /**
     * Logs an authentication_event with the step name and whether it succeeded; doWork logs the
     * validate step first and then the overall result.
     */
    public void logAuthenticationEvent(String type, boolean result) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle logBundle = new Bundle();
        logBundle.putString("event_type", type);
        logBundle.putBoolean("success", result);
        firebaseAnalytics.logEvent("authentication_event", logBundle);
    }
}
