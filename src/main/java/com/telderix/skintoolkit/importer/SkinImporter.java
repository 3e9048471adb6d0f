package com.telderix.skintoolkit.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.jalriria.skinstealer.SkinFetchService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fetches a player's skin by the player's name from the game's profile servers and stores it as a
 * new skin of a category: the name gives the profile id, the profile's "textures" property the
 * skin's address. The fetch runs in the background; a failure is shown as a toast.
 */
public class SkinImporter {
    private static final String PROFILES_URL = "https://api.mojang.com/profiles/minecraft";
    private static final String SESSION_PROFILE_URL = "https://sessionserver.mojang.com/session/minecraft/profile/";

    private final Context context;
    private final OkHttpClient client;
    private final SkinFileSaver skinFileSaver;
    private final SkinDatabase skinDatabase;

    public SkinImporter(Context context, OkHttpClient client) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.skinFileSaver = new SkinFileSaver(context);
        this.skinDatabase = new SkinDatabase(context);
    }

    public void importSkin(SkinCategory category, String playerName) {
        createRequest(category, playerName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Skin>() {
                    @Override
                    public void call(Skin skin) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The fetch, done when subscribed to: it gives the stored skin, or an IOException when the
     * player or the player's skin is not found or a server cannot be reached.
     */
    public Observable<Skin> createRequest(final SkinCategory category, final String playerName) {
        return Observable.fromCallable(new Callable<Skin>() {
            @Override
            public Skin call() throws IOException {
                return fetchSkin(category, playerName);
            }
        });
    }

    private Skin fetchSkin(SkinCategory category, String playerName) throws IOException {
        try {
            JSONArray found = new JSONArray(fetch(new Request.Builder().url(SkinFetchService.remote(PROFILES_URL))
                    .post(RequestBody.create(MediaType.parse("application/json"), new JSONArray().put(playerName).toString()))
                    .build()));
            if (found.length() == 0) {
                throw new IOException("No player " + playerName);
            }
            String profileId = found.getJSONObject(0).getString("id");
            JSONObject profile = new JSONObject(fetch(new Request.Builder().url(SkinFetchService.remote(SESSION_PROFILE_URL + profileId)).build()));
            JSONArray properties = profile.getJSONArray("properties");
            String skinUrl = null;
            for (int i = 0; i < properties.length(); i++) {
                JSONObject property = properties.getJSONObject(i);
                if ("textures".equals(property.getString("name"))) {
                    JSONObject textures = new JSONObject(new String(Base64.decode(property.getString("value"), Base64.DEFAULT),
                            StandardCharsets.UTF_8)).getJSONObject("textures");
                    if (textures.has("SKIN")) {
                        skinUrl = textures.getJSONObject("SKIN").getString("url");
                    }
                }
            }
            if (skinUrl == null) {
                throw new IOException(playerName + " has no skin");
            }
            Bitmap bitmap;
            try (Response response = client.newCall(new Request.Builder().url(skinUrl).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Skin download failed: " + response.code());
                }
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
            if (bitmap == null) {
                throw new IOException("The skin of " + playerName + " is no image");
            }
            File file = skinFileSaver.saveSkin(bitmap, playerName);
            return skinDatabase.insertSkin(new Skin(category.getId(), file.getAbsolutePath()));
        } catch (JSONException e) {
            throw new IOException("Unexpected answer", e);
        }
    }

    private String fetch(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.code() == 204) {
                throw new IOException("Lookup failed: " + response.code());
            }
            return response.body().string();
        }
    }
}
