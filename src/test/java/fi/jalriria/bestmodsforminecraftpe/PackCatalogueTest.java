package fi.jalriria.bestmodsforminecraftpe;

import static fi.jalriria.bestmodsforminecraftpe.Catalogue.GAME;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.app;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.build;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.chooseWorld;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.clickInstall;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.completeDownload;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.db;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.findFirst;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.game;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.openList;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.openPack;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.row;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.settle;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.text;
import static fi.jalriria.bestmodsforminecraftpe.Catalogue.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.AppRunner;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.InstallFileEntity;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.PackFavorite;
import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;

/** The catalogue's jobs, from its launcher entry PackTypeListActivity. */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class PackCatalogueTest {

    @Before
    public void setUp() throws Exception {
        Catalogue.device();
    }

    @Test
    public void packListShowsTheTypesPacksWithImagesSearchFavouritesAndPriceLock() throws Exception {
        PackListActivity list = openList("Mods");

        View tnt = row(list, "More TNT");
        View dragons = row(list, "Pet Dragons");
        assertNotNull(row(list, "Furniture Mod"));
        assertNull(row(list, "Smooth Textures"));
        assertTrue(((ImageView) tnt.findViewById(R.id.pack_image_view)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, tnt.findViewById(R.id.price_wrapper).getVisibility());
        assertEquals(View.VISIBLE, dragons.findViewById(R.id.price_wrapper).getVisibility());
        assertEquals("150", ((TextView) dragons.findViewById(R.id.price_text_view)).getText().toString());

        tnt.findViewById(R.id.favorite_pack_image_view).performClick();
        settle();
        assertEquals(1, db().count(PackFavorite.class).get().value().intValue());
        assertEquals(R.drawable.ic_favorite_24dp, shadowOf(((ImageView) row(list, "More TNT").findViewById(R.id.favorite_pack_image_view)).getDrawable()).getCreatedFromResId());

        // a priced pack the user does not own opens the purchase screen instead of the pack
        dragons.performClick();
        assertEquals(PurchaseItemActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        SearchView search = findFirst(list.getWindow().getDecorView(), SearchView.class);
        search.setQuery("furn", false);
        settle();
        assertNotNull(row(list, "Furniture Mod"));
        assertNull(row(list, "More TNT"));
    }

    @Test
    public void packScreenShowsDetailsImagesRelatedPacksAndTakesFeedback() throws Exception {
        PackActivity pack = openPack("Mods", "More TNT");

        assertEquals("More TNT", text(pack, R.id.pack_name_text_view));
        assertTrue(text(pack, R.id.pack_description_text_view).startsWith("Adds ten new kinds of TNT"));
        assertEquals("Install", text(pack, R.id.action_button));
        assertTrue(((ImageView) pack.findViewById(R.id.pack_image_view)).getDrawable() instanceof BitmapDrawable);
        LinearLayout similar = pack.findViewById(R.id.similar_packs_wrapper);
        assertEquals(16, similar.getChildCount());
        similar.getChildAt(0).performClick();
        assertEquals(PackActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
        pack.findViewById(R.id.more_similar_packs_button).performClick();
        assertEquals(PackType.MOD, shadowOf(pack).getNextStartedActivity().getSerializableExtra("pack_type"));

        pack.findViewById(R.id.send_feedback_layout).performClick();
        RatingBar stars = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        findFirst(form.getWindow().getDecorView(), EditText.class).setText("More colours please");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installDownloadsThePackFromTheServerAndUnzipsItIntoTheGame() throws Exception {
        PackActivity pack = openPack("Mods", "More TNT");
        long download = clickInstall(pack);
        assertEquals(View.VISIBLE, pack.findViewById(R.id.progress_wrapper).getVisibility());

        completeDownload(download);

        assertTrue(game("behavior_packs/MoreTNT/manifest.json").isFile());
        assertTrue(game("resource_packs/MoreTNT/pack_icon.png").isFile());
        assertEquals(2, db().count(InstallFileEntity.class).get().value().intValue());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.action_buttons_wrapper).getVisibility());
        assertEquals("Play", text(pack, R.id.action_button));
        assertEquals(View.VISIBLE, pack.findViewById(R.id.uninstall_button).getVisibility());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        db().update(PackEntity.class).set(PackEntity.fileNameAttribute, "pack_not_on_the_server.zip")
                .where(PackEntity.nameAttribute.eq("Furniture Mod")).get().value();
        PackActivity pack = openPack("Mods", "Furniture Mod");

        completeDownload(clickInstall(pack));

        assertEquals("Failed, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Install", text(pack, R.id.action_button));
        assertEquals(InstallState.FAILED.ordinal(), db().select(InstallEntity.class).get().first().getState());
    }

    @Test
    public void playEnablesTheModInAChosenWorldAndRestartsTheGame() throws Exception {
        File world = world("w1", "My World");
        PackActivity pack = openPack("Mods", "More TNT");
        completeDownload(clickInstall(pack));

        chooseWorld(pack);

        JsonArray behaviour = JsonParser.parseReader(new FileReader(new File(world, "world_behavior_packs.json"))).getAsJsonArray();
        assertTrue(behaviour.toString(), behaviour.toString().contains("8eb3dfa2-f9b5-5508-a7f7-01fcf6c7ab15"));
        assertTrue(new File(world, "world_resource_packs.json").isFile());
        assertEquals(GAME, shadowOf(pack).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void buildingIsCopiedIntoAChosenWorld() throws Exception {
        File world = world("w1", "My World");
        PackActivity pack = openPack("Buildings", "Castle");
        completeDownload(clickInstall(pack));
        assertEquals("Build", text(pack, R.id.action_button));

        chooseWorld(pack);

        assertTrue(new File(world, "pack_castle.mcstructure").isFile());
        assertEquals(GAME, shadowOf(pack).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void uninstallRemovesTheInstalledFiles() throws Exception {
        PackActivity pack = openPack("Mods", "More TNT");
        completeDownload(clickInstall(pack));

        pack.findViewById(R.id.uninstall_button).performClick();
        settle();

        assertFalse(game("behavior_packs/MoreTNT").exists());
        assertFalse(game("resource_packs/MoreTNT").exists());
        assertEquals(0, db().count(InstallFileEntity.class).get().value().intValue());
        assertEquals("Install", text(pack, R.id.action_button));
    }

    @Test
    public void playFromTheListStartsTheGame() throws Exception {
        PackListActivity list = openList("Skin packs");
        row(list, "Knights Skin Pack").findViewById(R.id.options_image_view).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.play).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.install));
        Intent install = shadowOf(list).getNextStartedActivity();
        DownloadActivity download = build(DownloadActivity.class, install);
        Intent permissionRequest = shadowOf(download).getNextStartedActivityForResult().intent;
        shadowOf(download).receiveResult(permissionRequest, Activity.RESULT_OK, null);
        completeDownload(shadowOf(download).getResultIntent().getLongExtra("download_id", -1));
        assertTrue(game("skin_packs/KnightsSkinPack/skins.json").isFile());

        row(list, "Knights Skin Pack").findViewById(R.id.options_image_view).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.play));
        MinecraftLauncherActivity launcher = build(MinecraftLauncherActivity.class, shadowOf(list).getNextStartedActivity());

        assertEquals(GAME, shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void enablePackActivityWritesTheWorldsPackLists() throws Exception {
        File world = world("w1", "My World");
        EnablePackActivity enable = build(EnablePackActivity.class,
                new Intent(app(), EnablePackActivity.class).putExtra("pack_id", 4));
        Intent request = shadowOf(enable).getNextStartedActivityForResult().intent;
        WorldSelectionActivity worlds = build(WorldSelectionActivity.class, request);
        ((RecyclerView) worlds.findViewById(R.id.level_selection_recycler_view)).getChildAt(0).performClick();

        shadowOf(enable).receiveResult(request, Activity.RESULT_OK, shadowOf(worlds).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(enable).getResultCode());
        assertTrue(new File(world, "world_resource_packs.json").isFile());
        JsonArray resources = JsonParser.parseReader(new FileReader(new File(world, "world_resource_packs.json"))).getAsJsonArray();
        assertEquals("[1,0,0]", resources.get(0).getAsJsonObject().get("version").toString());
    }
}
