package fi.jalriria.bestmodsforminecraftpe;

import static fi.jalriria.bestmodsforminecraftpe.Catalogue.app;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.db;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.game;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.openList;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.openPack;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.row;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.settle;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import fi.jalriria.AppRunner;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.InstallFileEntity;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.purchases.StoreProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the catalogue's jobs rest on: what an install records, uninstalls, enables; the price and install locks. */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class PackRulesTest {

    @Before
    public void setUp() throws Exception {
        Catalogue.device();
    }

    @Test
    public void extractRecordsEachInstalledItemOnceAndRejectsEntriesOutsideTheGame() throws Exception {
        InstallEntity furniture = install(2, InstallState.EXTRACTING);
        download("pack_furniture.zip", "behavior_packs/Furniture/manifest.json", "behavior_packs/Furniture/entities/chair.json",
                "resource_packs/Furniture/textures/blocks/chair.png");

        assertEquals(ListenableWorker.Result.success(), work(ExtractWorker.class, "install_id", furniture.getId()));
        List<String> recorded = new ArrayList<>();
        for (InstallFileEntity file : db().select(InstallFileEntity.class).get()) {
            recorded.add(file.getFile());
        }
        Collections.sort(recorded);
        assertEquals(List.of(game("behavior_packs/Furniture").getPath(), game("resource_packs/Furniture").getPath()), recorded);
        assertTrue(game("behavior_packs/Furniture/entities/chair.json").isFile());
        assertEquals(InstallState.DONE.ordinal(), reload(furniture).getState());

        InstallEntity tnt = install(1, InstallState.EXTRACTING);
        download("pack_more_tnt.zip", "behavior_packs/MoreTNT/manifest.json", "../../evil.txt");
        assertEquals(ListenableWorker.Result.failure(), work(ExtractWorker.class, "install_id", tnt.getId()));
        assertEquals(InstallState.FAILED.ordinal(), reload(tnt).getState());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.txt").exists());
        assertEquals(2, db().count(InstallFileEntity.class).get().value().intValue());
    }

    @Test
    public void uninstallRemovesTheInstallsFilesAndNoOthers() throws Exception {
        InstallEntity furniture = install(2, InstallState.DONE);
        InstallEntity tnt = install(1, InstallState.DONE);
        record(furniture, "behavior_packs/Furniture/entities/chair.json", "resource_packs/Furniture/pack_icon.png");
        record(tnt, "behavior_packs/MoreTNT/manifest.json");

        assertEquals(ListenableWorker.Result.success(), work(UninstallWorker.class, "install_id", furniture.getId()));

        assertFalse(game("behavior_packs/Furniture").exists());
        assertFalse(game("resource_packs/Furniture").exists());
        assertTrue(game("behavior_packs/MoreTNT/manifest.json").isFile());
        assertEquals(1, db().count(InstallFileEntity.class).get().value().intValue());
        assertEquals(InstallState.NOT_STARTED.ordinal(), reload(furniture).getState());
        assertEquals(InstallState.DONE.ordinal(), reload(tnt).getState());
    }

    @Test
    public void enableMergesIntoTheWorldsListsKeepingOtherPacksWithoutDuplicates() throws Exception {
        File world = world("w1", "My World");
        try (FileWriter out = new FileWriter(new File(world, "world_behavior_packs.json"))) {
            out.write("[{\"pack_id\":\"other-pack\",\"version\":[2,1,0]},"
                    + "{\"pack_id\":\"8eb3dfa2-f9b5-5508-a7f7-01fcf6c7ab15\",\"version\":[1,0,0]}]");
        }

        for (int i = 0; i < 2; i++) {
            assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app(), EnablePackWorker.class)
                    .setInputData(new Data.Builder().putInt("pack_id", 1).putString("world_folder", world.getPath()).build())
                    .build().startWork().get());
        }

        JsonArray behaviour = JsonParser.parseReader(new FileReader(new File(world, "world_behavior_packs.json"))).getAsJsonArray();
        assertEquals(3, behaviour.size());
        assertEquals("other-pack", behaviour.get(0).getAsJsonObject().get("pack_id").getAsString());
        assertTrue(behaviour.toString().contains("{\"pack_id\":\"33fbc3d6-c29d-553b-b234-357df44d3b69\",\"version\":[1,0,0]}"));
        assertEquals(2, JsonParser.parseReader(new FileReader(new File(world, "world_resource_packs.json"))).getAsJsonArray().size());
    }

    @Test
    public void freeUsersInstallThreePacksAtATimeAndPremiumUsersMore() throws Exception {
        install(2, InstallState.DONE);
        install(4, InstallState.DONE);
        install(5, InstallState.DONE);
        PackActivity pack = openPack("Mods", "More TNT");

        pack.findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult store = shadowOf(pack).getNextStartedActivityForResult();
        assertEquals(7891, store.requestCode);
        shadowOf(pack).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Catalogue.shows(dialog.getWindow().getDecorView(), "Sorry, free users can only install 3 mods at a time."));
        assertEquals("Subscribe", ((Button) dialog.findViewById(android.R.id.button1)).getText().toString());

        ((StoreProvider) app()).getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_yearly"));
        pack.findViewById(R.id.action_button).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(pack).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pricedPackOpensOnceOwned() throws Exception {
        ((StoreProvider) app()).getPurchaseStore().addItems(PurchaseType.PACK, 3, 1);
        PackListActivity list = openList("Mods");
        View dragons = row(list, "Pet Dragons");

        assertEquals(View.GONE, dragons.findViewById(R.id.price_wrapper).getVisibility());
        dragons.performClick();
        assertEquals(PackActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static InstallEntity install(int packId, InstallState state) {
        InstallEntity install = new InstallEntity();
        install.setPack(db().select(PackEntity.class).where(PackEntity.idAttribute.eq(packId)).get().first());
        install.setState(state.ordinal());
        return db().insert(install);
    }

    private static InstallEntity reload(InstallEntity install) {
        return db().select(InstallEntity.class).where(InstallEntity.ID.eq(install.getId())).get().first();
    }

    /** A downloaded pack file holding the given entries. */
    private static void download(String fileName, String... entries) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "games/fi.jalriria/downloads/" + fileName);
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
    }

    /** Files of an install on storage, recorded by their item folder as the extraction records them. */
    private static void record(InstallEntity install, String... files) throws Exception {
        for (String path : files) {
            File file = game(path);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            InstallFileEntity recorded = new InstallFileEntity();
            recorded.setInstall(install);
            recorded.setFile(game(path.substring(0, path.indexOf('/', path.indexOf('/') + 1))).getAbsolutePath());
            db().insert(recorded);
        }
    }

    private static <W extends ListenableWorker> ListenableWorker.Result work(Class<W> worker, String key, int value) throws Exception {
        return TestListenableWorkerBuilder.from(app(), worker)
                .setInputData(new Data.Builder().putInt(key, value).build())
                .build().startWork().get();
    }
}
