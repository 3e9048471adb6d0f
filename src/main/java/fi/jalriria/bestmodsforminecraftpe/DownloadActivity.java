/*
 * Asks for network and storage permissions, then hands a pack's file to the system DownloadManager
 * and records the download in the database. onCreate launches PermissionActivity, and its answer
 * comes back through onActivityResult, which either starts the download or shows a dialog.
 * startDownload enqueues the request and sets the pack's install to DOWNLOADING. It stores a
 * DownloadEntity holding the DownloadManager id so DownloadBroadcastReceiver can find it later,
 * and returns that id to the caller as the activity result.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.appdata.DownloadEntity;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.permissions.PermissionActivity;
import fi.jalriria.play_iap.R;

import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.io.File;

public class DownloadActivity extends AdActivity implements AlertDialogFragment.ChoiceListener {


    /**
     * Read from the launching intent in onCreate; -1 when the extra is absent.
     */
    private int packId;

    /**
     * Builds the intent whose pack_id extra onCreate reads back.
     */
    public static Intent createIntent(Context context, int packId) {
        final Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("pack_id", packId);
        return intent;
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        packId = getIntent().getIntExtra("pack_id", -1);

        // The permission screen is launched only on first creation, so a recreated activity waits
        // for the pending result instead of asking again. 7390 is the request code matched in
        // onActivityResult, and the rationale strings are given in the same order as the
        // permissions.
        if (savedInstanceState == null) startActivityForResult(PermissionActivity.createIntent(
                this,
                new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                new String[]{
                        getString(R.string.internet_permission_is_required_for_content_downloads),
                        getString(R.string.write_external_storage_permission_is_required_for_content_downloads)
                }), 7390);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7390) {
            // RESULT_OK from the permission screen counts as granted; any other code, including
            // RESULT_CANCELED from a back press, counts as refused and is logged as such.
            final boolean permissionGranted = resultCode == Activity.RESULT_OK;
            logDownloadEvent(packId, "permission", permissionGranted);
            if (permissionGranted) {
                startDownload();
            } else {
                // The activity stays open under the dialog; one of the ChoiceListener callbacks
                // finishes it.
                AlertDialogFragment.newInstance(
                        R.string.unable_to_download_files_without_internet_and_write_external_storage_permission,
                        R.string.ok).show2(this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shares the download_event name and parameters with DownloadBroadcastReceiver; event_type
     * tells the stages apart, with permission and download logged here.
     */
    public void logDownloadEvent(int packId, String eventType, boolean success) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putInt("pack_id", packId);
        params.putString("event_type", eventType);
        params.putBoolean("success", success);

        firebaseAnalytics.logEvent("download_event", params);
    }

    private void startDownload() {

        EntityDataStore dataStore = getDataStore();

        Pack pack = (Pack) ((Result) dataStore.select(Pack.class).where(PackEntity.idAttribute.eq(packId)).get()).firstOrNull();

        // Must match the destination subdirectory below and the path BuildingWorker copies from.
        final File downloadsDirectory = new File(Environment.getExternalStorageDirectory(), "/games/fi.jalriria/downloads/");
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        boolean ready = downloadsDirectory.exists();
        if (!ready) {
            ready = downloadsDirectory.mkdirs();
        }

        if(ready) {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                // The URL is the ad config root with the pack title appended directly, so the root
                // has to end with a path separator for the title to form its own segment.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getAdConfig().getRootUrl() + pack.getTitle()));
                request.setTitle(pack.getName());
                request.setDescription(pack.getDescription());
                request.setDestinationUri(Uri.fromFile(new File(downloadsDirectory, pack.getTitle())));

                // enqueue returns at once with the system's id for the download; completion is
                // reported later by broadcast.
                final long downloadId = manager.enqueue(request);

                InstallEntity selectInstall = (InstallEntity) ((Result) dataStore
                        .select(InstallEntity.class)
                        .where(InstallEntity.PACK_ID.eq(pack.getId()))
                        .get()).firstOrNull();

                // Reuses the pack's existing install row when there is one, so a repeated download
                // overwrites its state rather than adding a second install.
                if (selectInstall == null) {
                    selectInstall = new InstallEntity();
                    selectInstall.setPack(pack);
                }

                selectInstall.setState(InstallState.DOWNLOADING.ordinal());

                DownloadEntity download = new DownloadEntity();

                download.setInstall(selectInstall);
                download.setDownloadId(downloadId);

                // Only the download is inserted here; the install is reached through the
                // download's reference and is not saved by a separate call.
                dataStore.insert(download);

                Intent data = new Intent();
                data.putExtra("download_id", downloadId);
                // The caller receives the DownloadManager id under download_id.
                setResult(Activity.RESULT_OK, data);

                logDownloadEvent(packId, "download", true);
            } else {
                // With no DownloadManager service the caller gets RESULT_CANCELED and nothing is
                // written to the database.
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            // A downloads directory that cannot be created is treated as an unsupported device:
            // the event is logged and a dialog is shown.
            logDeviceNotSupported();
            AlertDialogFragment.newInstance(getString(R.string.device_not_supported, b.f.a.a.a_2.a()),
                    getString(R.string.ok)).show2(this);
            return;
        }
        // Runs on every path except the not-supported dialog, whose buttons close the activity.
        finish();
    }

    private void logDeviceNotSupported() {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(DownloadActivity.this);

        Bundle params = new Bundle();
        params.putString("device_name", b.f.a.a.a_2.a());

        firebaseAnalytics.logEvent("device_not_supported_event", params);
    }

    /**
     * All three dialog buttons end the activity the same way, whichever dialog is showing.
     */
    @Override
    public void onNeutral(boolean[] extras) {
        finish();
    }

    @Override
    public void onNegative(boolean[] extras) {
        finish();
    }

    @Override
    public void onPositive(boolean[] extras) {
        finish();
    }
}
