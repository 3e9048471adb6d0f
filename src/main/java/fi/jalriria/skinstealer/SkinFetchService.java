/*
 * Runs the username fetch as WorkManager background work, started only when a network is
 * connected. doWork makes blocking OkHttp and Picasso calls one after another and logs each step
 * to Firebase Analytics and Crashlytics. If the profile has no SKIN entry, it uses a default
 * template skin. Any step that fails returns failure output that holds only the username.
 */
package fi.jalriria.skinstealer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;

/**
 * Resolves a username to a skin in steps: name to profile id, id to session profile, the
 * "textures" property, then a PNG download. Output always carries "username". On success it also
 * carries "skin_url" and the path of the skin's PNG file in "bitmap".
 */
public class SkinFetchService extends Worker {


    public SkinFetchService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * The address itself, or its host and path below the root of the server named by the system
     * property server.url (a stand-in server) when that is set.
     */
    public static String remote(String url) {
        String root = System.getProperty("server.url");
        return root == null ? url : URI.create(root).resolve("/" + url.substring(url.indexOf("//") + 2)).toString();
    }

    /**
     * The input data carries only "username", which doWork reads back.
     */
    public static OneTimeWorkRequest createWorkRequest(String username) {
        OneTimeWorkRequest.Builder _builder = new OneTimeWorkRequest.Builder(SkinFetchService.class);
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        _builder.setConstraints(builder.build());
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString("username", username);
        _builder.setInputData(dataBuilder.build());
        return _builder.build();
    }

    /**
     * The controller observes the id of the returned request.
     */
    public static WorkRequest enqueueFetch(String username) {
        WorkRequest request = createWorkRequest(username);
        WorkManager.getInstance().enqueue(request);
        return request;
    }

    @NonNull
    @Override
    public Result doWork() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Gson gson = new GsonBuilder().create();

        Data.Builder dataBuilder = new Data.Builder();

        String username = getInputData().getString("username");

        // Put first, so every failure output also carries the name.
        dataBuilder.putString("username", username);

        // The body is a JSON array of names, such as ["Name"]; only the first matching profile is
        // used.
        JsonArray request = new JsonArray();
        request.add(username);

        com.crashlytics.android.Crashlytics.log("requesting skin with username \"" + username + "\"");
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(remote("https://api.mojang.com/profiles/minecraft"));
            reqBuilder.post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(request)));
            Request nameReq = reqBuilder.build();
            Response nameRes = client.newCall(nameReq).execute();
            // The body is parsed before its status is checked; a body that is not a JSON array
            // ends in JsonSyntaxException, which is caught below.
            String rawResponse = nameRes.body().string();
            com.crashlytics.android.Crashlytics.log("profile response string \"" + rawResponse + "\"");
            JsonArray response = gson.fromJson(rawResponse, JsonArray.class);
            nameRes.close();
            boolean profilesFound = response.size() > 0;
            logFetchEvent(username, "fetch_profiles", profilesFound);
            if (!profilesFound) {
                return Result.failure(dataBuilder.build());
            }
            String profileId = response.get(0).getAsJsonObject().get("id").getAsString();
            com.crashlytics.android.Crashlytics.log("profile id \"" + profileId + "\"");
            Request.Builder senReqBuilder = new Request.Builder();
            senReqBuilder.url(remote(String.format(Locale.getDefault(), "https://sessionserver.mojang.com/session/minecraft/profile/%s", profileId)));
            senReqBuilder.get();
            Response textureRes = client.newCall(senReqBuilder.build()).execute();
            // The finally block closes the session response on every return below, both failures
            // and success.
            try {
                // Only status 200 counts as a session profile.
                boolean gotSession = textureRes.code() == 200;
                logFetchEvent(username, "fetch_profile", gotSession);
                if (!gotSession) {
                    return Result.failure(dataBuilder.build());
                }
                String textureInfoStr = textureRes.body().string();
                JsonObject textureInfo = gson.fromJson(textureInfoStr, JsonObject.class);
                JsonObject textureProperty = null;
                // If several entries are named "textures", the last one is kept.
                for (JsonElement je : textureInfo.getAsJsonArray("properties")) {
                    JsonObject obj = je.getAsJsonObject();
                    if (obj.get("name").getAsString().equals("textures")) {
                        textureProperty = obj;
                    }
                }
                boolean gotTexture = textureProperty != null;
                logFetchEvent(username, "fetch_texture", gotTexture);
                if (!gotTexture) {
                    return Result.failure(dataBuilder.build());
                }
                String value = textureProperty.get("value").getAsString();
                // The value is Base64 JSON (flag 0 is DEFAULT) holding textures.SKIN.url.
                String skinJsonStr = new String(Base64.decode(value, 0));
                JsonObject skinJson = gson.fromJson(skinJsonStr, JsonObject.class).getAsJsonObject("textures").getAsJsonObject("SKIN");
                boolean foundSkin = skinJson != null;
                logFetchEvent(username, "parse_skin", foundSkin);
                String skinTextureUrl = foundSkin ? skinJson.get("url").getAsString() : remote("http://assets.mojang.com/SkinTemplates/steve.png");
                // Picasso's get() loads synchronously; it is allowed here because doWork is not on
                // the main thread, and a failed load throws IOException.
                Bitmap skinBitmap = Picasso.get().load(skinTextureUrl).get();
                // Data holds at most 10 KB, too little for a skin PNG, so the PNG goes to a cache
                // file named by the work id and "bitmap" carries its path.
                File skinFile = new File(getApplicationContext().getCacheDir(), "fetched_skin_" + getId() + ".png");
                // The work id makes the name unique per fetch, so separate fetches never overwrite
                // each other's file.
                FileOutputStream bos = new FileOutputStream(skinFile);
                skinBitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, bos);
                bos.close();
                dataBuilder.putString("skin_url", skinTextureUrl);
                // SkinFetchController reads this path with BitmapFactory.decodeFile.
                dataBuilder.putString("bitmap", skinFile.getPath());
            } finally {
                textureRes.close();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Result.failure(dataBuilder.build());
        } catch (IOException e) {
            // Network error
            e.printStackTrace();
            return Result.failure(dataBuilder.build());
        }

        return Result.success(dataBuilder.build());
    }

    /**
     * Logs one "fetch_skin_event" per step; event_type names the step (fetch_profiles,
     * fetch_profile, fetch_texture, parse_skin) and success gives its outcome.
     */
    public void logFetchEvent(String username, String fetchEvent, boolean success) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle b = new Bundle();
        b.putString("username", username);
        b.putString("event_type", fetchEvent);
        b.putBoolean("success", success);
        mFirebaseAnalytics.logEvent("fetch_skin_event", b);
    }

}
