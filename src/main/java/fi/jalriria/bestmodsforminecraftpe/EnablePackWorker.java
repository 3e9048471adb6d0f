/*
 * Background work that writes a pack's sub-packs into a world's behavior and resource pack list
 * files, the same merge EnablePackActivity performs for resource packs. enqueue stores the pack id
 * and world folder path as input, and doWork reads them back under the same keys. doWork then
 * loads the pack through the application's data store and updates both files. The result is
 * success only when both files are written; a missing pack or an IOException gives failure.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.SubPack;
import fi.jalriria.data.DatabaseProvider;


import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class EnablePackWorker extends Worker {

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public EnablePackWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }


    @Override
    public ListenableWorker.Result doWork() {
        // A missing pack_id falls back to -1; when no pack matches, doWork returns failure.
        Pack pack = (Pack) ((io.requery.query.Result) ((DatabaseProvider) getApplicationContext()).getDataStore().select(PackEntity.class)
                .where(PackEntity.idAttribute.eq(getInputData().getInt("pack_id", -1)))
                .get()).firstOrNull();

        if(pack != null) {
            String enableWorldStringPath = getInputData().getString("world_folder");
            File worldFolder = new File(enableWorldStringPath);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            try {
                // The behavior file is written before the resource file; if it throws, the
                // resource file is not touched and the work fails.
                writePackFile(gson, pack.getSubPacks(), new File(worldFolder, "world_behavior_packs.json"));
                writePackFile(gson, pack.getSubPackEntries(), new File(worldFolder, "world_resource_packs.json"));
                return ListenableWorker.Result.success();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ListenableWorker.Result.failure();
    }

    /**
     * Converts a sub-pack to a list entry: its uuid goes under pack_id and a version of "2.0.1"
     * becomes [2, 0, 1]. NumberFormatException from a non-numeric part is not an IOException, so
     * it propagates out of doWork.
     */
    private JsonObject toPackJson(SubPack entry) {
        JsonObject packJson = new JsonObject();

        packJson.addProperty("pack_id", entry.getUuid());

        JsonArray version = new JsonArray();
        for (String versionPart : entry.getVersion().split("\\.")) {
            version.add(Integer.parseInt(versionPart));
        }

        packJson.add("version", version);

        return packJson;
    }

    /**
     * Reads the existing list, drops from packEntries each sub-pack whose uuid the file already
     * lists, appends the rest and rewrites the whole file. Existing objects are kept as they are,
     * so a listed uuid with a newer version is not updated. When the file is missing or not valid
     * JSON, it is rewritten with only the given entries.
     */
    private void writePackFile(Gson gson, List<SubPack> packEntries, File worldPackFile) throws IOException {

        JsonArray packFiles = null;

        if (worldPackFile.exists()) {
            FileReader worldPackFileReader = new FileReader(worldPackFile);

            try {
                packFiles = gson.fromJson(worldPackFileReader, JsonArray.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            worldPackFileReader.close();

            if (packFiles != null) {
                // Remove old ones.
                for (int i = 0; i < packFiles.size(); i++) {
                    JsonElement json = packFiles.get(i);
                    // Unlike EnablePackActivity's version, null and JSON null elements are skipped
                    // instead of being read as objects.
                    if(json != null && !json.isJsonNull()) {
                        JsonObject packFile = json.getAsJsonObject();
                        final Iterator<SubPack> iterator = packEntries.iterator();
                        while (iterator.hasNext()) {
                            SubPack packEntry = iterator.next();
                            if (packFile.get("pack_id").getAsString().equals(packEntry.getUuid())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }

        if (packFiles == null) {
            packFiles = new JsonArray();
        }

        // All old one should be removed above.
        for (SubPack entry : packEntries) {
            packFiles.add(this.toPackJson(entry));
        }

        // FileWriter truncates the file when opened, and the finally closes it even if
        // serialization throws.
        FileWriter worldPackFileWriter = new FileWriter(worldPackFile);
        try {
            gson.toJson(packFiles, worldPackFileWriter);
        } finally {
            worldPackFileWriter.close();
        }
    }

    /**
     * The input keys match those doWork reads; the returned request identifies the enqueued work.
     */
    public static WorkRequest enqueue(int packId, String worldFolderStringPath) {
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(EnablePackWorker.class);
        Data.Builder data = new Data.Builder();
        data.putInt("pack_id", packId);
        data.putString("world_folder", worldFolderStringPath);
        builder.setInputData(data.build());
        final OneTimeWorkRequest build = builder.build();
        WorkManager.getInstance().enqueue(build);
        return build;
    }
}
