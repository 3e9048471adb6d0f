/*
 * Removes an installed pack's files as a background WorkManager job and marks the install as not
 * started. enqueue packs the install id into the job's input data. doWork reads it back, deletes
 * every recorded file or folder depth-first, drops the database rows of those it removed, resets
 * the install state and logs an analytics event with the pack id. The application context must
 * implement DatabaseProvider, since doWork casts it to reach the data store.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.InstallFileEntity;
import fi.jalriria.data.DatabaseProvider;

import io.requery.sql.EntityDataStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UninstallWorker extends Worker {

    public UninstallWorker(Context context, WorkerParameters params) {


        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // -1 stands for a missing id; an install with the given id must exist, because install is
        // dereferenced below without a null check.
        int installId = getInputData().getInt("install_id", -1);

        EntityDataStore dataStore = ((DatabaseProvider)getApplicationContext()).getDataStore();

        InstallEntity install = ((io.requery.query.Result<InstallEntity>)dataStore.select(InstallEntity.class).where(InstallEntity.ID.eq(installId)).get()).firstOrNull();

        io.requery.query.Result<InstallFileEntity> installFiles = (io.requery.query.Result<InstallFileEntity>) dataStore.select(InstallFileEntity.class).where(InstallFileEntity.INSTALL_ID.eq(installId)).get();

        List<InstallFileEntity> deletedFiles = new ArrayList<>();
        // A failed deletion is logged and its row is kept, so only rows whose files are gone get
        // deleted and the rest stay listed under the install.
        for (InstallFileEntity file : installFiles) {
            // Try to delete the file/folders
            try {
                deleteRecursively(new File(file.getFile()));

                deletedFiles.add(file);
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }

        dataStore.delete(deletedFiles);

        // The state resets to NOT_STARTED even when some files could not be removed.
        install.setState(InstallState.NOT_STARTED.ordinal());
        dataStore.update(install);

        logUninstall(install.getPack().getId());

        return ListenableWorker.Result.success();
    }

    private void logUninstall(int packId) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putInt("pack_id", packId);
        analytics.logEvent("uninstall_event", bundle);
    }

    /**
     * Children are deleted before their directory because File.delete() only removes empty
     * directories; the first failure throws and stops deleting the rest of that entry. A null
     * result from listFiles() skips the loop.
     */
    private void deleteRecursively(File entry) throws IOException {
        if (entry.isDirectory()) {
            File[] children = entry.listFiles();
            if (children != null) {
                for(File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        if (!entry.delete()) {
            throw new IOException("Unable to delete target " + entry.getAbsolutePath());
        }
    }

    /**
     * Schedules a single run with no constraints and returns the built request.
     */
    public static WorkRequest enqueue(int installId) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UninstallWorker.class);

        Data.Builder inputData = new Data.Builder();
        // The key must match the one read in doWork().
        inputData.putInt("install_id", installId);
        builder.setInputData(inputData.build());

        OneTimeWorkRequest job = builder.build();

        WorkManager.getInstance().enqueue(job);

        return job;
    }

}
