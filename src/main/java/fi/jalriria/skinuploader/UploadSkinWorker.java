/*
 * Uploads a skin image as background work. doWork decodes the Base64 PNG from its input, loads
 * AccessData from default shared preferences and checks the stored token with
 * AuthenticationWorker.validateToken, falling back to a refresh request. Only with an accepted or
 * refreshed token does it send the image in a multipart PUT to the profile skin endpoint. When no
 * token is stored, or the token can be neither validated nor refreshed, the failed result carries
 * requires_login so the caller can ask for a new sign-in. AccessData is saved back on every exit
 * path, keeping refreshed or cleared tokens for the next run.
 */
package fi.jalriria.skinuploader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public class UploadSkinWorker extends Worker {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Derived like AuthenticationWorker.AUTH_SERVER from the same server.url property, so when
     * that property is set both workers use one host root.
     */
    private static final String API_SERVER = URI.create(System.getProperty("server.url", "https://api.mojang.com/")).resolve("/").toString();

    public UploadSkinWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        Gson gson = new GsonBuilder().create();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Data input = getInputData();
        // False when the input lacks the key; enqueueUpload puts only the image.
        boolean slim = input.getBoolean("slim", false);
        // Reverses the Base64.DEFAULT encoding done in enqueueUpload, giving back the PNG bytes.
        byte[] skinBytes = Base64.decode(input.getString("skin_bitmap"), Base64.DEFAULT);
        Data.Builder outputBuilder = new Data.Builder();
        AccessData accessData = AccessData.load(preferences);
        try {
            if (accessData.hasAccessToken()) {
                // The refresh request is sent only when validation fails.
                if (AuthenticationWorker.validateToken(httpClient, gson, accessData) || refreshAccessToken(httpClient, gson, accessData)) {
                    logUploadSkinEvent("authentication_validated");
                    if (uploadSkin(httpClient, accessData, skinBytes, slim)) {
                        logUploadSkinEvent("upload_success");
                        return ListenableWorker.Result.success(outputBuilder.build());
                    } else {
                        logUploadSkinEvent("upload_failed");
                        return ListenableWorker.Result.failure(outputBuilder.build());
                    }
                } else {
                    logUploadSkinEvent("authentication_invalid");
                    // Sets requires_login so the observing activity shows the login form instead
                    // of a failure toast.
                    outputBuilder.putBoolean("requires_login", true);
                    return ListenableWorker.Result.failure(outputBuilder.build());
                }
            } else {
                // With no stored token, no request is sent at all.
                outputBuilder.putBoolean("requires_login", true);
                return ListenableWorker.Result.failure(outputBuilder.build());
            }
        } catch (IOException e) {
            // Network errors fail without requires_login, so the activity reports the upload as
            // failed.
            e.printStackTrace();
            return ListenableWorker.Result.failure(outputBuilder.build());
        } finally {
            // Persists a refreshed token and uuid, or the cleared ones after a rejected refresh,
            // which sends the next run straight to the no-token branch.
            AccessData.save(preferences, accessData);
        }
    }

    /**
     * Posts the current access and client tokens to the authentication server's refresh endpoint.
     * A 2xx response replaces the access token and uuid from the body; any other status
     * invalidates accessData, clearing the access token and uuid but keeping the client token.
     * Returns whether the status was 2xx.
     */
    private boolean refreshAccessToken(OkHttpClient httpClient, Gson gson, AccessData accessData) throws IOException {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty("accessToken", accessData.getAccessToken());
        jsonRequest.addProperty("clientToken", accessData.getClientToken());
        jsonRequest.addProperty("requestUser", true);
        Request request = new Request.Builder()
                .url(AuthenticationWorker.AUTH_SERVER + "refresh")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(jsonRequest)))
                .build();
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String jsonResponse = response.body().string();
            JsonObject json = gson.fromJson(jsonResponse, JsonObject.class);
            accessData.setAccessToken(json.get("accessToken").getAsString());
            accessData.setUuid(json.get("selectedProfile").getAsJsonObject().get("id").getAsString());
        } else {
            accessData.invalidate();
        }
        response.close();
        return response.isSuccessful();
    }

    /**
     * PUTs a multipart form to the profile's skin endpoint with the access token as a bearer
     * header; for a uuid of abc the path is user/profile/abc/skin under API_SERVER. The model part
     * is slim or empty, and the file part carries the PNG bytes as skin.png. Only the status code
     * decides the result.
     */
    private boolean uploadSkin(OkHttpClient httpClient, AccessData accessData, byte[] skinBytes, boolean slim) throws IOException {
        Request request = new Request.Builder()
                .url(String.format(API_SERVER + "user/profile/%s/skin", accessData.getUuid()))
                .header("Authorization", "Bearer " + accessData.getAccessToken())
                .put(
                        new MultipartBody.Builder()
                                .addFormDataPart("model", slim ? "slim" : "")
                                .addFormDataPart("file", "skin.png", RequestBody.create(MediaType.parse("image/png"), skinBytes))
                                .setType(MultipartBody.FORM)
                                .build()
                )
                .build();
        Response response = httpClient.newCall(request).execute();
        response.close();
        return response.isSuccessful();
    }

    private void logUploadSkinEvent(String name) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle logBundle = new Bundle();
        logBundle.putString("event_type", name);
        firebaseAnalytics.logEvent("upload_skin_event", logBundle);
    }

    /**
     * PNG is lossless, so the quality of 100 does not change the output. The bytes go into the
     * input data as a Base64 string, which doWork decodes, and the request waits for any network
     * connection before running.
     */
    public static OneTimeWorkRequest enqueueUpload(Bitmap skinBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UploadSkinWorker.class);
        builder.setConstraints(new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build());
        builder.setInputData(new Data.Builder()
                .putString("skin_bitmap", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT))
                .build());
        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
        return request;
    }
}
