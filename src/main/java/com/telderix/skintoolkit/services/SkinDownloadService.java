/*
 * Imports a skin by player name in the background. onStartCommand makes sure each request has a
 * row in SkinImportDataSource and broadcasts START. onHandleIntent then runs on the IntentService
 * worker thread, one intent at a time: it looks up the name's UUID, fetches the profile, decodes
 * the base64 "textures" property and downloads the skin image. On success the image is saved as a
 * PNG, a Skin row is created from its path, the import row is deleted and FINISH is broadcast with
 * the new skin id. Failures delete the import row and broadcast FAIL with a FailType, using the
 * extra keys declared below.
 */
package com.telderix.skintoolkit.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.telderix.iaplibrary.Base64;
import com.telderix.iaplibrary.Base64DecoderException;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.SkinSelectionFragment;
import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.database.skins.SkinImportDataSource;
import com.telderix.skintoolkit.skins.Skin;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SkinDownloadService extends IntentService {

    /**
     * Extra keys shared by the start intent and every broadcast intent; JOB_ID and JOB_LOCAL_ID
     * default to -1 when absent.
     */
    public static final String JOB_ID = "JOB_ID";
    public static final String SKIN_NAME = "SKIN_NAME";
    public static final String JOB_LOCAL_ID = "JOB_LOCAL_ID";
    public static final String SKIN_ID = "SKIN_ID";
    public static final String BROADCAST_DOWNLOAD_ACTION = "com.telderix.services.SkinDownloadService.BROADCAST";
    public static final String UPDATE_TYPE = "UPDATE_TYPE";
    public static final String FAIL_TYPE = "FAIL_TYPE";
    private static final String TAG = "SkinDownloadService";

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Both data sources are opened in onCreate and closed in onDestroy, so they stay open for
     * every queued intent in between.
     */
    private SkinDataSource mSkinDataSource;
    private SkinImportDataSource mSkinImportDataSource;

    public SkinDownloadService() {
        super("SkinDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String username = intent.getStringExtra(SKIN_NAME);
        // onStartCommand has already set JOB_ID, creating a new import row when the caller passed
        // none.
        long jobId = intent.getLongExtra(JOB_ID, -1);
        final long localId = intent.getLongExtra(JOB_LOCAL_ID, -1);

        // The name is formatted into the profile_uuid_url resource and passed through
        // SkinFetchService.remote to get the URL opened below.
        String searchUUID = fi.jalriria.skinstealer.SkinFetchService.remote(String.format(getString(R.string.profile_uuid_url), username));
        // Null when no row has this id, which ends the job as UNKNOWN after the UUID request.
        SkinImportDataSource.ImportItem importItem = mSkinImportDataSource.getItemById(jobId);
        try {
            Gson gson = new Gson();
            InputStreamReader inputStreamReader = new InputStreamReader(new URL(searchUUID).openStream());
            ProfileUUIDResponse response;
            try {
                // Gson fills the private fields by matching JSON keys to field names and returns
                // null for an empty body; the reader is closed in finally even if parsing throws.
                response = gson.fromJson(inputStreamReader, ProfileUUIDResponse.class);
            } finally {
                inputStreamReader.close();
            }
            if (response != null && importItem != null) {
                String uuid = response.getId();
                String searchProfile = fi.jalriria.skinstealer.SkinFetchService.remote(String.format(getString(R.string.profile_data_url), uuid));
                inputStreamReader = new InputStreamReader(new URL(searchProfile).openStream());
                final ProfileDataResponse dataResponse;
                try {
                    dataResponse = gson.fromJson(inputStreamReader, ProfileDataResponse.class);
                } finally {
                    inputStreamReader.close();
                }
                // A null response or properties list throws NullPointerException here, reported as
                // UNKNOWN below; a profile with no "textures" property ends with no broadcast and
                // leaves the import row in place.
                for (ProfileDataProperties properties : dataResponse.getProperties()) {
                    if (properties.getName().equals("textures")) {
                        // The property value is base64 JSON: it is decoded, then parsed into
                        // ProfileSignature to reach textures.SKIN.url, and a missing SKIN entry
                        // throws NullPointerException.
                        String data = new String(Base64.decode(properties.getValue()));
                        ProfileSignature signedResponse = gson.fromJson(data, ProfileSignature.class);
                        String url = signedResponse.getTextures().getSKIN().getUrl();

                        // Picasso's get() downloads synchronously, which is allowed because
                        // onHandleIntent runs off the main thread; a failed download throws
                        // IOException.
                        Bitmap bitmap = Picasso.get().load(url).get();
                        if (bitmap != null) {
                            File file = SkinSelectionFragment.createSkinFile(this, "import");
                            try {
                                FileOutputStream stream = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                } finally {
                                    stream.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                removeImportItem(username, jobId, localId, FailType.UNKNOWN);
                                continue;
                            }
                            // Checked again after the download: if the row is gone by now, the PNG
                            // stays on disk but no Skin is created and nothing is broadcast.
                            if (mSkinImportDataSource.hasImportItem(importItem.getId())) {
                                Skin skin = mSkinDataSource.createSkin(file.getAbsolutePath());
                                mSkinImportDataSource.removeImportItem(importItem);
                                Log.v(TAG, "broadcasting imported skin " + skin.getId());
                                broadcastUpdate(username, jobId, localId, skin.getId(), UpdateType.FINISH, null);
                            }
                        } else {
                            // A null bitmap is broadcast as FAIL with a null FailType.
                            removeImportItem(username, jobId, localId, null);
                        }
                    }
                }
            } else {
                // Reached when the UUID body parsed to null or no import row matched jobId.
                removeImportItem(username, jobId, localId, FailType.UNKNOWN);
            }
        } catch (FileNotFoundException e) {
            removeImportItem(username, jobId, localId, FailType.TOO_MANY_REQUESTS);
            e.printStackTrace();
        } catch (MalformedURLException e) {
            removeImportItem(username, jobId, localId, FailType.UNKNOWN);
            e.printStackTrace();
        } catch (IOException e) {
            removeImportItem(username, jobId, localId, FailType.UNKNOWN);
            e.printStackTrace();
        } catch (Base64DecoderException e) {
            removeImportItem(username, jobId, localId, FailType.UNKNOWN);
            e.printStackTrace();
        } catch (NullPointerException e) {
            removeImportItem(username, jobId, localId, FailType.UNKNOWN);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the import row only if it still exists, then always broadcasts FAIL with skin id -1,
     * passing failType on even when null.
     */
    private void removeImportItem(String roleName, long importId, long localId, FailType failType) {
        if (mSkinImportDataSource.hasImportItem(importId)) {
            mSkinImportDataSource.removeImportItem(importId);
        }
        broadcastUpdate(roleName, importId, localId, -1, UpdateType.FAIL, failType);
    }

    /**
     * Enums travel as Serializable extras, so receivers read UPDATE_TYPE and FAIL_TYPE with
     * getSerializableExtra; skinId is -1 except on FINISH.
     */
    private void broadcastUpdate(String skinName, long jobId, long localId, long skinId, UpdateType type, FailType failType) {
        Intent intent = new Intent(SkinDownloadService.BROADCAST_DOWNLOAD_ACTION);
        intent.putExtra(SkinDownloadService.UPDATE_TYPE, type);
        intent.putExtra(SkinDownloadService.SKIN_NAME, skinName);
        intent.putExtra(SkinDownloadService.SKIN_ID, skinId);
        intent.putExtra(SkinDownloadService.JOB_ID, jobId);
        intent.putExtra(SkinDownloadService.JOB_LOCAL_ID, localId);
        intent.putExtra(SkinDownloadService.FAIL_TYPE, failType);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        // Runs before the first onStartCommand, which needs mSkinImportDataSource to be open.
        super.onCreate();
        mSkinDataSource = new SkinDataSource(this);
        mSkinDataSource.open();
        mSkinImportDataSource = new SkinImportDataSource(this);
        mSkinImportDataSource.open();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queue is empty, so the data sources close only after
        // the last queued job.
        super.onDestroy();
        mSkinDataSource.close();
        mSkinImportDataSource.close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long jobId = intent.getLongExtra(JOB_ID, -1);
        long localId = intent.getLongExtra(JOB_LOCAL_ID, -1);
        if (jobId != -1) {
            intent.putExtra(SKIN_NAME, mSkinImportDataSource.getItemById(jobId).getName());
        } else {
            String skinName = intent.getStringExtra(SKIN_NAME);
            SkinImportDataSource.ImportItem item = mSkinImportDataSource.addImportItem(skinName, UpdateType.START);
            jobId = item.getId();
            intent.putExtra(JOB_ID, jobId);
            broadcastUpdate(skinName, jobId, localId, -1, UpdateType.START, null);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gson models of the JSON responses: field names, including SKIN and CAPE, must match the JSON
     * keys exactly, because Gson maps keys to fields by name.
     */
    private static class ProfileUUIDResponse {
        private String id;
        private String name;
        private boolean legacy;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLegacy() {
            return legacy;
        }
    }

    private static class ProfileDataResponse {
        private String id;
        private String name;
        private List<ProfileDataProperties> properties;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ProfileDataProperties> getProperties() {
            return properties;
        }
    }

    private static class ProfileDataProperties {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private static class ProfileSignature {
        private long timestamp;
        private String profileId;
        private String profileName;
        private TextureDataHolder textures;

        public long getTimestamp() {
            return timestamp;
        }

        public String getProfileId() {
            return profileId;
        }

        public String getProfileName() {
            return profileName;
        }

        public TextureDataHolder getTextures() {
            return textures;
        }
    }

    private static class TextureDataHolder {
        private TextureData SKIN;
        private TextureData CAPE;

        public TextureData getSKIN() {
            return SKIN;
        }

        public TextureData getCAPE() {
            return CAPE;
        }
    }

    private static class TextureData {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Sent under FAIL_TYPE; TOO_MANY_REQUESTS comes only from a FileNotFoundException reaching the
     * outer handler.
     */
    public enum FailType {
        TOO_MANY_REQUESTS,
        UNKNOWN
    }
}
