/*
 * Uploads a skin file on the IntentService worker: it logs in through MinecraftLogin with the
 * credentials in the intent, uploads the file at SKIN_PATH and reports progress as a local
 * broadcast tagged with the path and start id. onStartCommand writes each start id into its intent
 * before queuing, so receivers can match broadcasts to requests. UploadDataSource holds the
 * in-progress path and state until resetUploadDate clears it, which happens on every ending.
 */
package com.telderix.skintoolkit.services;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telderix.skintoolkit.editor.MinecraftLogin;
import com.telderix.skintoolkit.editor.MinecraftUploadResponse;
import com.telderix.skintoolkit.upload.UploadDataSource;
import com.telderix.skintoolkit.upload.UploadSkinFragment;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UploadSkinService extends IntentService {

    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String SKIN_PATH = "SKIN_PATH";
    public static final String START_ID = "START_ID";
    public static final String UPLOAD_STATE = "UPLOAD_STATE";
    public static final String BROADCAST_UPLOAD_ACTION = "com.telderix.skintoolkit.services.UploadSkinService.BROADCAST";
    private static final String TAG = "UploadSkinService";
    private LocalBroadcastManager mLocalBroadcastManager;

    public UploadSkinService() {
        super("UploadSkinService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String username = intent.getStringExtra(USERNAME);
        String password = intent.getStringExtra(PASSWORD);
        String skinPath = intent.getStringExtra(SKIN_PATH);

        UploadDataSource dataSource = new UploadDataSource(this);

        // -1 only if START_ID is missing, which onStartCommand prevents for queued intents.
        int startId = intent.getIntExtra(START_ID, -1);
        // LOGGING_IN is broadcast and stored; UPLOADING below is only stored, so receivers see
        // LOGGING_IN and then COMPLETED or FAILED.
        broadcastUpdate(skinPath, startId, UploadSkinFragment.UploadState.LOGGING_IN);
        dataSource.setUploadingData(skinPath, UploadSkinFragment.UploadState.LOGGING_IN);
        MinecraftLogin login = new MinecraftLogin(getApplicationContext());
        try {
            // A false login result skips the upload and reports FAILED.
            if (login.login(username, password)) {
                dataSource.setUploadingData(skinPath, UploadSkinFragment.UploadState.UPLOADING);
                File file = new File(skinPath);
                MinecraftUploadResponse response = login.uploadSkin(file);
                // The final state depends only on hasSucceeded of the upload response.
                broadcastUpdate(skinPath, startId,
                        response.hasSucceeded() ? UploadSkinFragment.UploadState.COMPLETED : UploadSkinFragment.UploadState.FAILED);
                dataSource.resetUploadDate();
            } else {
                broadcastUpdate(skinPath, startId, UploadSkinFragment.UploadState.FAILED);
                dataSource.resetUploadDate();
            }
        } catch (ClientProtocolException e) {
            broadcastUpdate(skinPath, startId, UploadSkinFragment.UploadState.FAILED);
            dataSource.resetUploadDate();
            e.printStackTrace();
        } catch (IOException e) {
            broadcastUpdate(skinPath, startId, UploadSkinFragment.UploadState.FAILED);
            dataSource.resetUploadDate();
            e.printStackTrace();
        }
    }

    private void printList(String url) {
        try {
            for (String path : getAssets().list(url)) {

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * UPLOAD_STATE is a Serializable enum extra, so receivers read it with getSerializableExtra.
     */
    private void broadcastUpdate(String skinPath, int startId, UploadSkinFragment.UploadState state) {
        Intent intent = new Intent(BROADCAST_UPLOAD_ACTION);
        intent.putExtra(UPLOAD_STATE, state);
        intent.putExtra(SKIN_PATH, skinPath);
        intent.putExtra(START_ID, startId);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stamped on the main thread before super queues the intent, using the platform's
        // per-start id.
        intent.putExtra(START_ID, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
