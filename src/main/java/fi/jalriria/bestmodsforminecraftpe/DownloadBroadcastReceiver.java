/*
 * Handles DownloadManager broadcasts for downloads that DownloadActivity started, moving each
 * matching install to its next state. It reads the download's row from DownloadManager and finds
 * the DownloadEntity stored under that id. On success it removes that entity and marks the install
 * EXTRACTING for .zip files or DONE otherwise. On failure it asks the ad config for a fallback
 * root for the failed URL and re-enqueues the same file from there, or marks the install FAILED
 * when there is none. Each known download ends with the install saved and a local status broadcast
 * sent.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.appdata.DownloadEntity;
import fi.jalriria.appdata.Install;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.Pack;
import fi.jalriria.data.DatabaseProvider;

import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadBroadcastReceiver.class.getName();

    /**
     * Same event name and parameters as DownloadActivity's logger; here event_type is
     * download_finished.
     */
    public void logDownloadResult(Context context, int packId, String eventType, boolean success) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle params = new Bundle();
        params.putInt("pack_id", packId);
        params.putString("event_type", eventType);
        params.putBoolean("success", success);

        firebaseAnalytics.logEvent("download_event", params);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 when the broadcast carries no id; only a row that the query finds leads to any
        // change.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor c = mgr.query(query);

        // An empty cursor means DownloadManager has no record of this id, and the receiver does
        // nothing beyond closing it.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            // Equals downloadId because the query filters on it; this is the id DownloadActivity
            // stored in the DownloadEntity.
            long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));

            final DatabaseProvider packProvider
                    = (DatabaseProvider) context.getApplicationContext();

            EntityDataStore dataStore
                    = packProvider.getDataStore();

            DownloadEntity selectDownload = (DownloadEntity) ((Result) dataStore
                    .select(DownloadEntity.class)
                    .where(DownloadEntity.DOWNLOAD_ID.eq(id))
                    .get()).firstOrNull();

            // A download with no stored row, such as one not started by DownloadActivity or one
            // already removed after success, is ignored.
            if(selectDownload != null) {
                Install selectInstall = selectDownload.getInstall();

                final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // The download row is dropped once complete; the install keeps the outcome.
                    dataStore.delete(selectDownload);

                    // The choice rests on the local URI's suffix: a title ending in .zip leads to
                    // EXTRACTING and ExtractWorker below, while any other ending goes straight to
                    // DONE.
                    if (fileUri.endsWith(".zip")) {
                        selectInstall.setState(InstallState.EXTRACTING.ordinal());
                    } else {
                        selectInstall.setState(InstallState.DONE.ordinal());
                    }

                    logDownloadResult(context, selectInstall.getPack().getId(), "download_finished", true);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    AdConfigProvider adConfigProvider = (AdConfigProvider) context.getApplicationContext();
                    // The failed URL is passed in so the config can return a different root to try
                    // next; null ends the retries and marks the install FAILED.
                    String newRootUrl = adConfigProvider.getConfig().getRootUrl(downloadUrl);
                    Log.d(TAG, "Failed downloading from " + downloadUrl);
                    if (newRootUrl != null) {
                        Log.d(TAG, "But theres fallback for " + newRootUrl);
                        Pack pack = selectDownload.getInstall().getPack();
                        // The retry writes to the same destination path DownloadActivity uses. The
                        // DownloadEntity is re-pointed to the new id so the next broadcast for it
                        // finds this install again, and the install's state is left as it was.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newRootUrl + pack.getTitle()));
                        request.setTitle(pack.getName());
                        request.setDescription(pack.getDescription());
                        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/games/fi.jalriria/downloads/" + pack.getTitle())));
                        final long fallbackDownloadId = mgr.enqueue(request);
                        selectDownload.setDownloadId(fallbackDownloadId);
                        dataStore.update(selectDownload);
                    } else {
                        selectInstall.setState(InstallState.FAILED.ordinal());

                        dataStore.delete(selectDownload);

                        logDownloadResult(context, selectInstall.getPack().getId(), "download_finished", false);
                    }

                }
                // Also runs for statuses other than successful or failed, saving the install
                // unchanged and re-broadcasting its current state.
                dataStore.update((InstallEntity) selectInstall);
                broadcastManager.sendBroadcast(ExtractStatusIntents.forPack(selectInstall));
                // The extraction starts only once EXTRACTING is stored, so its DONE or FAILED comes last.
                if (selectInstall.getState() == InstallState.EXTRACTING.ordinal()) {
                    ExtractWorker.enqueueExtraction(selectInstall.getId());
                }
            }
        }

        c.close();
    }
}
