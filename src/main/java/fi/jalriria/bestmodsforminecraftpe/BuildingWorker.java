/*
 * Runs as background work that copies a downloaded pack file into a chosen world folder, then
 * marks that pack's install as DONE in the database. enqueue puts the pack id and world folder
 * path into the work input, and doWork reads them back under the same keys. doWork looks up the
 * pack and its install through the application's data store, copies the file from the shared
 * downloads directory, reports the outcome to analytics and returns success or failure to
 * WorkManager. The downloads directory path matches the one DownloadActivity and
 * DownloadBroadcastReceiver write to.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.fileio.FileUtils;

import io.requery.sql.EntityDataStore;

import java.io.File;

/**
 * Copies the pack's downloaded file into a chosen world folder, then marks the pack's install DONE.
 */
public class BuildingWorker extends Worker {


    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public BuildingWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Sends one building_event per doWork run to Firebase Analytics, carrying the pack id and
     * whether the copy succeeded.
     */
    public void logBuildResult(int packId, boolean success) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle params = new Bundle();
        params.putInt("pack_id", packId);
        params.putBoolean("success", success);

        firebaseAnalytics.logEvent("building_event", params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // -1 is only the default when the input lacks pack_id; enqueue always puts it. A missing
        // world_folder gives null here, and new File throws a NullPointerException for a null
        // path.
        int packId = getInputData().getInt("pack_id", -1);
        String worldFolderStringPath = getInputData().getString("world_folder");
        File worldFolder = new File(worldFolderStringPath);

        // The application object must implement DatabaseProvider, or this cast throws.
        DatabaseProvider provider = (DatabaseProvider) getApplicationContext();

        EntityDataStore dataStore = provider.getDataStore();

        PackEntity pack = (PackEntity) ((io.requery.query.Result) dataStore.select(PackEntity.class).where(PackEntity.idAttribute.eq(packId)).get()).firstOrNull();

        File pmpDownloadPath = new File(Environment.getExternalStorageDirectory(), "/games/fi.jalriria/downloads/");
        // The local file name is the pack title, the same name DownloadActivity gives the download
        // destination, and the copy keeps that name inside the world folder.
        final File packLocalFile = new File(pmpDownloadPath, pack.getTitle());

        InstallEntity install = (InstallEntity) ((io.requery.query.Result) dataStore.select(InstallEntity.class).where(InstallEntity.PACK_ID.eq(packId)).get()).firstOrNull();

        // Any Throwable from the copy is caught, so the install state below is still written;
        // success then stays false.
        boolean success = false;
        try {
            FileUtils.copyFile(packLocalFile, new File(worldFolder, packLocalFile.getName()));
            success = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        logBuildResult(packId, success);

        // The install becomes DONE whether or not the copy worked; only the returned Result and
        // the analytics event tell the two apart.
        install.setState(InstallState.DONE.ordinal());

        dataStore.update(install);

        return success ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
    }


    public static Intent newIntent(Context context, int packId, String worldFolderStringPath) {
        Intent intent = new Intent(context, BuildingWorker.class);
        intent.putExtra("pack_id", packId);
        intent.putExtra("world_folder", worldFolderStringPath);
        return intent;
    }

    public static WorkRequest enqueue(int packId, String worldFolderStringPath) {
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(BuildingWorker.class);
        Data.Builder data = new Data.Builder();
        data.putInt("pack_id", packId);
        data.putString("world_folder", worldFolderStringPath);
        builder.setInputData(data.build());
        final OneTimeWorkRequest build = builder.build();
        WorkManager.getInstance().enqueue(build);
        return build;
    }
}
