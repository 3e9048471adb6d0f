package com.telderix.skintoolkit;

import static com.telderix.skintoolkit.V1Screen.await;
import static com.telderix.skintoolkit.V1Screen.dialog;
import static com.telderix.skintoolkit.V1Screen.grid;
import static com.telderix.skintoolkit.V1Screen.idle;
import static com.telderix.skintoolkit.V1Screen.item;
import static com.telderix.skintoolkit.V1Screen.labelled;
import static com.telderix.skintoolkit.V1Screen.launch;
import static com.telderix.skintoolkit.V1Screen.runStartedService;
import static com.telderix.skintoolkit.V1Screen.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.telderix.iaplibrary.store.McInventory;
import com.telderix.shopping.CoinStoreFragment;
import com.telderix.shopping.RedeemService;
import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.database.skins.SkinImportDataSource;
import com.telderix.skintoolkit.services.SkinDownloadService;
import com.telderix.skintoolkit.services.UpdateType;
import com.telderix.skintoolkit.services.UploadSkinService;
import com.telderix.skintoolkit.skins.Skin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;

/**
 * The oldest version's jobs, from its launcher entry MainActivity: the skin grid, the coin store,
 * new skins (from scratch, by player name through the stand-in server, from a file), uploading.
 */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    private List<Skin> ownSkins() {
        SkinDataSource skins = new SkinDataSource(app);
        skins.open();
        List<Skin> list = skins.getSkins();
        skins.close();
        return list;
    }

    private Skin ownSkin(String asset) throws Exception {
        File file = SkinSelectionFragment.createSkinFile(app, "test");
        try (InputStream in = app.getAssets().open(asset); FileOutputStream out = new FileOutputStream(file)) {
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SkinDataSource skins = new SkinDataSource(app);
        skins.open();
        Skin skin = skins.createSkin(file.getAbsolutePath());
        skins.close();
        return skin;
    }

    private static McInventory inventory(MainActivity activity) {
        return activity.getIAPManager().getIapInterface().getMcInventory();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsOwnSkinsAndPacksAndLongPressDeletesAnOwnSkin() throws Exception {
        ownSkin("packs/starter_1.png");
        MainActivity activity = launch();

        // own skins first, then the packs: Knights (featured, 250 coins, locked), Starter Pack (free)
        assertEquals(8, grid(activity).getAdapter().getItemCount());
        assertEquals("Your Skins", text(item(activity, 0), R.id.category_title));
        assertEquals("Knights", text(item(activity, 2), R.id.category_title));
        assertEquals("250", text(item(activity, 2), R.id.category_price_label));
        assertEquals(View.VISIBLE, item(activity, 2).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, item(activity, 2).findViewById(R.id.featured_badge_wrapper).getVisibility());
        assertEquals("Starter Pack", text(item(activity, 5), R.id.category_title));
        assertEquals(View.GONE, item(activity, 5).findViewById(R.id.lock).getVisibility());

        assertTrue(item(activity, 1).performLongClick());
        idle();
        assertNotNull(labelled(dialog().getWindow().getDecorView(), "Delete skin?"));
        tapInDialog(app.getString(R.string.yes));
        assertTrue(ownSkins().isEmpty());
    }

    @Test
    public void lockedPackStartsAnUnpaidCoinPurchaseOrUnlocksWithCoins() throws Exception {
        MainActivity activity = launch();
        item(activity, 2).performClick();
        idle();
        // not enough coins: a coin pack purchase runs first, and billing answers unpaid
        assertNull(dialog());
        assertEquals(0, inventory(activity).getNumCoins());
        assertEquals(View.VISIBLE, item(activity, 2).findViewById(R.id.lock).getVisibility());

        inventory(activity).addCoins(300);
        item(activity, 2).performClick();
        idle();
        assertNotNull(labelled(dialog().getWindow().getDecorView(), "Would you like to unlock Knights for 250 coins?"));
        tapInDialog(app.getString(R.string.yes));
        assertEquals(50, inventory(activity).getNumCoins());
        assertEquals(View.GONE, item(activity, 2).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void coinStoreSellsUnpaidPacksAndTheServerRefusesACode() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.shop);
        idle();
        Fragment store = activity.getCurrentFragment();
        assertTrue(store instanceof CoinStoreFragment);
        View root = store.getView();
        View firstPack = labelled(root, "100 coins");
        assertNotNull(labelled(root, "50000 coins"));
        assertNotNull(labelled(root, "+50000"));
        ((View) firstPack.getParent()).performClick();
        idle();
        assertEquals(0, inventory(activity).getNumCoins());

        ((EditText) root.findViewById(R.id.code_input_field)).setText("FREECOINS");
        root.findViewById(R.id.redeem_button).performClick();
        runStartedService(RedeemService.class);
        await(() -> root.findViewById(R.id.redeem_field).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.redeeming_code).getVisibility() == View.GONE
                && new com.telderix.shopping.RedeemDataSource(app).getCurrentState() == com.telderix.shopping.UpdateType.FAIL);
        assertEquals(0, inventory(activity).getNumCoins());
    }

    @Test
    public void newSkinFromScratchIsSavedAndOpenedInTheEditor() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        idle();
        tapInDialog(app.getString(R.string.start_from_scratch));
        List<Skin> skins = ownSkins();
        assertEquals(1, skins.size());
        assertEquals(64, BitmapFactory.decodeFile(skins.get(0).getPath()).getWidth());
        assertEquals("SKIN_PAINT_FRAGMENT_TAG", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals(skins.get(0).getId(), activity.getCurrentFragment().getArguments().getLong("SKIN_ID"));
    }

    @Test
    public void useExistingAsksForASkinAndTheSelectModeHandsTheChosenFileBack() throws Exception {
        ownSkin("packs/knights_2.png");
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        idle();
        tapInDialog(app.getString(R.string.use_existing_template));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app.getString(R.string.select_skin_action), request.getAction());

        // the request opens MainActivity (its select-skin intent filter); a tap on an own skin answers it
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        MainActivity picker = org.robolectric.Robolectric.buildActivity(MainActivity.class, request).setup().get();
        idle();
        item(picker, 1).performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri chosen = shadowOf(picker).getResultIntent().getData();
        // (left open: closing a provider's stream needs java.io opened to Robolectric on this JDK)
        assertEquals(0xFF795548, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(chosen)).getPixel(8, 8));
    }

    @Test
    public void importByPlayerNameAddsTheSkinAndAnUnknownNameFailsWithItsMessage() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        idle();
        tapInDialog(app.getString(R.string.import_skin));
        View importDialog = dialog().getWindow().getDecorView();
        ((EditText) importDialog.findViewById(R.id.skin_import_edit_text)).setText("Nobody");
        tapInDialog(app.getString(R.string.import_button_text));
        runStartedService(SkinDownloadService.class);
        await(() -> "Couldn't import Nobody".equals(text(importDialog, R.id.import_skin_status_text)));
        assertTrue(ownSkins().isEmpty());

        // a known player: the skin joins the own skins and opens in the editor
        ((EditText) importDialog.findViewById(R.id.skin_import_edit_text)).setText("NoisyNinja");
        tapInDialog(app.getString(R.string.import_button_text));
        runStartedService(SkinDownloadService.class);
        await(() -> ownSkins().size() == 1 && activity.getCurrentFragment() != null
                && activity.getCurrentFragment().getArguments() != null);
        Skin imported = ownSkins().get(0);
        assertEquals(64, BitmapFactory.decodeFile(imported.getPath()).getHeight());
        assertEquals(imported.getId(), activity.getCurrentFragment().getArguments().getLong("SKIN_ID"));
        assertNull(dialog());
    }

    @Test
    public void pendingImportResumesWhenTheGridOpens() {
        SkinImportDataSource imports = new SkinImportDataSource(app);
        imports.open();
        long jobId = imports.addImportItem("OldRedMiner", UpdateType.START).getId();
        imports.close();
        launch();
        Intent resumed = shadowOf(app).getNextStartedService();
        assertEquals(SkinDownloadService.class.getName(), resumed.getComponent().getClassName());
        assertEquals(jobId, resumed.getLongExtra("JOB_ID", -1));
    }

    @Test
    public void importFromFileTakesSkinSizedImagesOnly() throws Exception {
        // a file browser on the device
        android.content.ComponentName browser = new android.content.ComponentName("com.example.files", "com.example.files.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        MainActivity activity = launch();

        assertEquals(1, pickFile(activity, "packs/starter_1.png").size());
        assertEquals(2, pickFile(activity, "packs/knights_1.png").size());

        File notASkin = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(notASkin)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).clickMenuItem(R.id.import_from_file);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notASkin)));
        idle();
        assertEquals(2, ownSkins().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Chosen file didn't match skin file's specs."));
    }

    private List<Skin> pickFile(MainActivity activity, String asset) throws Exception {
        File file = new File(app.getCacheDir(), asset.replace('/', '_'));
        try (InputStream in = app.getAssets().open(asset); FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        shadowOf(activity).clickMenuItem(R.id.import_from_file);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return ownSkins();
    }

    @Test
    public void uploadSignsInAndSendsTheSkinToTheAccount() throws Exception {
        Skin skin = ownSkin("packs/knights_1.png");
        MainActivity activity = launch();
        upload(activity, skin, "alex@example.com", "wrong-pick");
        await(() -> "Uploading failed..".equals(text(activity.getWindow().getDecorView(), R.id.upload_state_label)));
        // a failed sign-in forgets the account
        assertEquals("", activity.getSavedUsername());

        upload(activity, skin, "alex@example.com", "diamond-pick");
        await(() -> "Uploading completed..".equals(text(activity.getWindow().getDecorView(), R.id.upload_state_label)));
        assertEquals("alex@example.com", activity.getSavedUsername());
    }

    private static void upload(MainActivity activity, Skin skin, String user, String password) {
        // the editor's upload button: MainActivity.uploadSkin opens the upload form
        activity.uploadSkin(skin);
        idle();
        View form = activity.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.username_field)).setText(user);
        ((EditText) form.findViewById(R.id.password_field)).setText(password);
        form.findViewById(R.id.upload_button).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof SkinSelectionFragment);
        runStartedService(UploadSkinService.class);
    }

    @Test
    public void editorHandOffsSetTheSkinInTheGameAndShareAPreview() throws Exception {
        Skin skin = ownSkin("packs/knights_1.png");
        File game = new File(android.os.Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe");
        game.mkdirs();
        java.nio.file.Files.write(new File(game, "options.txt").toPath(), "game_skintypefull:Standard_Steve\n".getBytes());
        MainActivity activity = launch();

        // the editor's play button: the skin becomes the game's custom skin, then the game starts
        activity.launchMCPE(skin);
        assertEquals(0xFF9E9E9E, BitmapFactory.decodeFile(new File(game, "custom.png").getPath()).getPixel(8, 8));
        assertEquals(fi.jalriria.minecraft.MinecraftLauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the editor's share: the preview is saved to the pictures and offered to other apps
        File preview = activity.saveToGallery(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        activity.share(preview);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(32, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getWidth());
    }
}
