/*
 * Applies a downloaded pack to the game, asking for a world first when the pack's category needs
 * one. onCreate loads the pack, picks its PackType by using the stored version as an index into
 * PackType.values(), and then either returns at once or opens WorldSelectionActivity. The chosen
 * world comes back in onActivityResult. Resource packs are written into the world's two pack list
 * JSON files right away, schematic packs are handed to BuildingWorker, and any other category
 * throws. Every path that finishes returns pack_id to the caller.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.SubPack;
import fi.jalriria.play_iap.R;

import io.requery.query.Result;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class EnablePackActivity extends AdActivity {

    private int packId;
    private Pack pack;
    private PackType packType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        packId = getIntent().getIntExtra("pack_id", -1);

        pack = (Pack) ((Result) getDataStore()
                .select(PackEntity.class).where(PackEntity.idAttribute.eq(packId))
        .get()).firstOrNull();

        // The version field serves as the ordinal: 0 picks the first PackType constant, 1 the
        // second, and so on, and a value outside that range throws ArrayIndexOutOfBoundsException.
        packType = PackType.values()[pack.getVersion()];

        if (packType.getCategory().getNeedsWorld()) {
            // Launched only on first creation; after recreation the pending result still arrives
            // under 7390.
            if (savedInstanceState == null) startActivityForResult(WorldSelectionActivity.createIntent(this), 7390);
        } else {
            // Packs that need no world finish here with RESULT_OK, and no files are touched.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("pack_id", packId);
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7390) {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("pack_id", packId);
            if (resultCode == Activity.RESULT_OK) {
                final String selectedWorldFolder = data.getStringExtra("SELECTED_WORLD_FOLDER");
                if(packType.getCategory() == PackCategory.RESOURCE) {
                    logPackEvent(packId, packType.getCategory().name());
                    File worldFolder = new File(selectedWorldFolder);
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setPrettyPrinting();
                    Gson gson = gsonBuilder.create();
                    try {
                        // The behavior file gets getSubPacks and the resource file gets
                        // getSubPackEntries. An IOException from the first skips the second;
                        // either way it is printed and the activity still reports RESULT_OK.
                        writePackFile(gson, pack.getSubPacks(), new File(worldFolder, "world_behavior_packs.json"));
                        writePackFile(gson, pack.getSubPackEntries(), new File(worldFolder, "world_resource_packs.json"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else if (packType.getCategory() == PackCategory.SCHEMATIC){
                    // Copying a schematic into the world is left to BuildingWorker in the
                    // background; the activity finishes without waiting for it.
                    BuildingWorker.enqueue(pack.getId(), selectedWorldFolder);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    throw new RuntimeException("Unable to handle packType " + packType.toString());
                }
            } else {
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds one entry of a world pack list: the sub-pack's uuid as pack_id and its dotted version
     * split into integers, so "1.2.3" becomes [1, 2, 3]. A part that is not an integer throws
     * NumberFormatException.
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
     * Logged only on the resource path, with the category name as pack_type.
     */
    public void logPackEvent(int packId, String packType) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putInt("pack_id", packId);
        params.putString("pack_type", packType);

        firebaseAnalytics.logEvent("pack_event", params);
    }

    /**
     * Merges sub-packs into a world's pack list file. Uuids already in the file are dropped from
     * packEntries, not from the file, so existing objects stay unchanged and only new uuids are
     * appended. For example, a file listing A, given entries A and B, ends up listing A then B. A
     * file that fails to parse is treated as absent and overwritten with only the new entries.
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
                    JsonObject packFile = packFiles.get(i).getAsJsonObject();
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

        if (packFiles == null) {
            packFiles = new JsonArray();
        }

        // All old one should be removed above.
        for (SubPack entry : packEntries) {
            packFiles.add(this.toPackJson(entry));
        }

        FileWriter worldPackFileWriter = new FileWriter(worldPackFile);
        try {
            gson.toJson(packFiles, worldPackFileWriter);
        } finally {
            worldPackFileWriter.close();
        }
    }
}
