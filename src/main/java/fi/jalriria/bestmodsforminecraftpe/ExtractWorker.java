/*
 * Runs as a background WorkManager job that unpacks a downloaded pack archive into the Minecraft
 * folder on external storage, records what it created, and reports the outcome. enqueueExtraction
 * schedules the job with an install id. doWork loads that install and calls extractZip. It then
 * reduces the extracted paths to the items sitting directly under a MinecraftPaths directory and
 * stores those as InstallFileEntity rows. Finally it sets the install to DONE or FAILED, logs an
 * analytics event, saves the install and sends a local broadcast.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import fi.jalriria.fileio.StreamUtils;
import fi.jalriria.minecraft.MinecraftPaths;

import io.requery.Persistable;
import io.requery.meta.QueryAttribute;
import io.requery.sql.EntityDataStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExtractWorker extends Worker {
    public ExtractWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. For a plain file, listFiles returns null, so only the final delete runs. Delete
     * results are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        File[] files = fileOrDirectory.listFiles();
        if (files != null) {
            for (File child : files)
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Defaults to -1 when the input lacks the key, in which case the lookup normally finds
        // nothing and the job returns failure.
        int installId = getInputData().getInt("install_id", -1);
        // The application object must implement DatabaseProvider, or this cast throws.
        DatabaseProvider dp = (DatabaseProvider) getApplicationContext();
        EntityDataStore<Persistable> dataStore = dp.getDataStore();
        InstallEntity install = dataStore.select(InstallEntity.class, new QueryAttribute[0])
                .where(InstallEntity.ID.eq(installId))
                .get()
                .firstOrNull();

        if (install != null) {
            try {
                File packagesDir = new File(Environment.getExternalStorageDirectory(), "/games/fi.jalriria/downloads/");
                // The archive is located by the pack's title inside the downloads folder.
                File packageFile = new File(packagesDir, install.getPack().getTitle());
                File minecraftTargetDirectory = new File(Environment.getExternalStorageDirectory(), "/games/com.mojang/");
                List<File> files;

                try {
                    files = extractZip(packageFile, minecraftTargetDirectory);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();

                    // Only an IllegalArgumentException removes the downloaded archive. Rethrowing
                    // it as IOException lets the outer catch mark the install FAILED. An
                    // IOException from extractZip leaves the archive in place.
                    deleteRecursive(packageFile);
                    throw new IOException(ex);
                }

                // Find out the top level directories and files
                List<File> topLevelDirectories = new ArrayList<>();
                List<File> directorsOfIntereset = new ArrayList<>();

                for (String path : MinecraftPaths.paths) {
                    directorsOfIntereset.add(new File(path));
                }

                // Each path climbs its parents until the parent equals a MinecraftPaths directory.
                // For example, if resource_packs were listed,
                // .../com.mojang/resource_packs/Pack/a.png would yield .../resource_packs/Pack.
                // File.equals compares paths, so listed entries must match the form of the paths
                // built here.
                for (File postExtractFile : files) {
                    File curFile = postExtractFile;

                    while (curFile != null) {
                        File parentFile = curFile.getParentFile();

                        if (directorsOfIntereset.contains(parentFile)) {
                            break;
                        }
                        curFile = parentFile;
                    }

                    // A path under none of the listed directories climbs to null and is not
                    // recorded.
                    if (curFile == null) continue;

                    // Many extracted files share one top-level item, so duplicates are skipped.
                    if (!topLevelDirectories.contains(curFile)) {
                        topLevelDirectories.add(curFile);
                    }
                }

                List<InstallFileEntity> fileList = new ArrayList<>();

                for (File file : topLevelDirectories) {
                    InstallFileEntity installFileEntity = new InstallFileEntity();
                    installFileEntity.setFile(file.getAbsolutePath());
                    installFileEntity.setInstall(install);
                    fileList.add(installFileEntity);
                }

                // Only the top-level items are stored, each linked to this install.
                dataStore.insert(fileList);

                // The state is persisted as an enum ordinal, so reordering InstallState changes
                // the meaning of stored rows.
                install.setState(InstallState.DONE.ordinal());
            } catch (IOException e) {
                e.printStackTrace();
                install.setState(InstallState.FAILED.ordinal());
            }

            boolean success = install.getState() == InstallState.DONE.ordinal();

            // Log analytics event
            logExtractEvent(install.getPack().getId(), success);
            // The new state is saved before the broadcast, so a receiver that reloads the install
            // sees it.
            dataStore.update(install);

            final Intent intent = ExtractStatusIntents.forPack(install);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            return success ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        } else {
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Returns the destination of every entry, both directories and files, in archive order. Any
     * failure aborts the whole extraction and leaves already written files on disk.
     */
    private List<File> extractZip(File packageFile, File targetDir) throws IOException {
        List<File> extractedFiles = new ArrayList<>();
        ZipFile zipFile = new ZipFile(packageFile);
        try {
        // One buffer is reused for every entry copy.
        byte[] buffer = new byte[2048];

        // The target directory must already exist or be creatable, or nothing is extracted.
        if (targetDir.exists() || targetDir.mkdirs()) {
            String targetPath = targetDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                File destination = new File(targetDir, entryName);
                String destinationPath = destination.getCanonicalPath();
                // The canonical destination must be the target itself or lie beneath it. Appending
                // the separator stops a sibling such as com.mojang2 from passing as a prefix
                // match. An entry like ../x resolves outside and throws.
                if (!destinationPath.equals(targetPath) && !destinationPath.startsWith(targetPath + File.separator)) {
                    throw new IOException(String.format("Entry(%s) is outside of the target folder(%s)", entryName, targetDir.getAbsolutePath()));
                }
                File parent = destination.getParentFile();

                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        throw new IOException(String.format("Unable to ensure that destination parent folder(%s) exists", parent.getAbsolutePath()));
                    }
                }

                // The path is added before anything is written, so directories are included as
                // well.
                extractedFiles.add(destination);

                if (entry.isDirectory()) {
                    if (!destination.exists()) {
                        if (!destination.mkdirs()) {
                            throw new IOException(String.format("Unable to ensure that destination folder(%s) exists", destination.getAbsolutePath()));
                        }
                    }
                } else {
                    StreamUtils.copyWithBuffer(new BufferedInputStream(zipFile.getInputStream(entry)), new BufferedOutputStream(new FileOutputStream(destination), 2048), buffer);
                }
            }
        } else {
            throw new IOException(String.format("Unable to ensure that target folder(%s) exists", targetDir.getAbsolutePath()));
        }

        return extractedFiles;
        } finally {
            // The archive is closed on both success and exception.
            zipFile.close();
        }
    }

    /**
     * Returns the request so the caller can use its id to observe the job.
     */
    public static WorkRequest enqueueExtraction(int installId) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ExtractWorker.class)
                .setInputData(new Data.Builder().putInt("install_id", installId).build())
                .build();
        WorkManager.getInstance().enqueue(request);

        return request;
    }

    /**
     * Logs an "extract" event carrying the pack id and whether extraction succeeded.
     */
    public void logExtractEvent(int id, boolean success) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle bundle = new Bundle();
        bundle.putInt("pack_id", id);
        bundle.putBoolean("success", success);
        analytics.logEvent("extract", bundle);
    }
}
