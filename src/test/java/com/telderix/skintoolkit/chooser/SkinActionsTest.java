package com.telderix.skintoolkit.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.telderix.shopping.PurchaseCoinsActivity;
import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.shopping.RequireFullVersionActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.eula.EulaActivity;
import com.telderix.skintoolkit.printing.SkinPrintActivity;
import com.telderix.skintoolkit.receivers.ExportReceiver;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.categories.SkinCategoryExtractor;
import com.telderix.skintoolkit.skins.categories.UnzipPackageRequest;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;
import com.telderix.skintoolkit.store.MiscStoreItem;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.minecraft.MinecraftLaunchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SkinActionsTest {
    private static final String EDITOR = "com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity";

    private Context context;
    private SkinDatabase skins;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(EulaActivity.EULA_ACCEPTED_KEY, true).commit();
        new SkinCategoryExtractor(context).ensureHasOwnCategory(new SkinDecoder(context.getAssets()), new SkinFileSaver(context));
        assertTrue(new UnzipPackageRequest(context).toBlocking().first());
        skins = new SkinDatabase(context);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The skins of the category of that name, in order. */
    private List<Skin> skinsOf(String categoryName) {
        List<Skin> found = new ArrayList<>();
        Cursor cursor = skins.queryAll();
        while (cursor.moveToNext()) {
            if (categoryName.equals(CategoryDatabase.fromCursor(cursor).getCategoryName())) {
                found.add(SkinDatabase.fromCursor(cursor));
            }
        }
        cursor.close();
        return found;
    }

    private Skin ownSkin() {
        return skinsOf("My Skins").get(0);
    }

    /** Opens the actions of a skin and picks one of them. */
    private SkinActionActivity act(Skin skin, SkinAction action) {
        SkinActionActivity activity = Robolectric.buildActivity(SkinActionActivity.class,
                new Intent(context, SkinActionActivity.class).putExtra("SKIN_ID", skin.getId())).setup().get();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(action.ordinal()), action.ordinal(), action.ordinal());
        idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static Bitmap decode(String path) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static File png(File file, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void creationFromScratchAddsAnOwnSkinAndOpensTheEditor() {
        SkinCreationActivity activity = Robolectric.buildActivity(SkinCreationActivity.class).setup().get();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(SkinCreationOption.values().length, list.getAdapter().getCount());
        int scratch = SkinCreationOption.START_FROM_SCRATCH.ordinal();
        list.performItemClick(list.getChildAt(scratch), scratch, scratch);
        idle();
        assertEquals(2, skinsOf("My Skins").size());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EDITOR, editor.getComponent().getClassName());
        assertEquals(skinsOf("My Skins").get(1).getId(), editor.getLongExtra("SKIN_ID", -1));
    }

    @Test
    public void creationOffersFileImportPlayerSkinAndTemplate() {
        String[] screens = new String[SkinCreationOption.values().length];
        screens[SkinCreationOption.IMPORT_FROM_STORAGE.ordinal()] = SkinFileImportActivity.class.getName();
        screens[SkinCreationOption.STEAL_SKIN.ordinal()] = SkinImportActivity.class.getName();
        screens[SkinCreationOption.USE_EXISTING_SKIN_AS_TEMPLATE.ordinal()] = DuplicateExistingSkinActivity.class.getName();
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            SkinCreationActivity activity = Robolectric.buildActivity(SkinCreationActivity.class).setup().get();
            idle();
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            list.performItemClick(list.getChildAt(i), i, i);
            idle();
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void templateCopiesThePickedSkinAndEditsTheCopy() {
        Skin own = ownSkin();
        DuplicateExistingSkinActivity activity = Robolectric.buildActivity(DuplicateExistingSkinActivity.class).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SkinCollectionActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new com.telderix.skintoolkit.skins.SkinIntentGenerator(context).genSkinIntent(new File(own.getPath()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        List<Skin> mine = skinsOf("My Skins");
        assertEquals(2, mine.size());
        assertEquals(mine.get(1).getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("SKIN_ID", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerSkinIsFetchedIntoOwnSkins() throws Exception {
        StubServer.start();
        SkinImportActivity activity = Robolectric.buildActivity(SkinImportActivity.class).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("NoisyNinja");
        answer(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 200 && skinsOf("My Skins").size() < 2; i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 2, skinsOf("My Skins").size());
        assertNotNull(decode(skinsOf("My Skins").get(1).getPath()));
    }

    private static android.widget.EditText findEdit(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fileImportTakesSkinsAndRejectsOtherSizes() throws Exception {
        File good = png(new File(context.getCacheDir(), "good.png"), Color.CYAN, 64, 32);
        File bad = png(new File(context.getCacheDir(), "bad.png"), Color.CYAN, 50, 50);
        for (File file : new File[]{good, bad}) {
            SkinFileImportActivity activity = Robolectric.buildActivity(SkinFileImportActivity.class).setup().get();
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("output_file_object", file));
            idle();
            assertTrue(activity.isFinishing());
        }
        assertEquals(2, skinsOf("My Skins").size());
        assertEquals(64, decode(skinsOf("My Skins").get(1).getPath()).getWidth());
    }

    @Test
    public void useIsGatedByTheFullVersionWhichStaysUnpaid() {
        SkinActionActivity activity = act(ownSkin(), SkinAction.USE_SKIN);
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequireFullVersionActivity.class.getName(), gate.getComponent().getClassName());
        RequireFullVersionActivity require = Robolectric.buildActivity(RequireFullVersionActivity.class, gate).setup().get();
        Intent offer = shadowOf(require).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseItemActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(MiscStoreItem.FULL_VERSION, offer.getParcelableExtra(PurchaseItemActivity.BUYING_ITEM));
        for (Intent started = shadowOf(require).getNextStartedActivity(); started != null; started = shadowOf(require).getNextStartedActivity()) {
            assertNotEquals("the upload is not started", com.telderix.skintoolkit.networking.UploadActivity.class.getName(),
                    started.getComponent().getClassName());
        }
    }

    @Test
    public void editOpensOwnSkinAndCopiesABundledOne() {
        Skin own = ownSkin();
        Intent editor = shadowOf(act(own, SkinAction.EDIT_SKIN)).getNextStartedActivity();
        assertEquals(EDITOR, editor.getComponent().getClassName());
        assertEquals(own.getId(), editor.getLongExtra("SKIN_ID", -1));

        Skin bundled = skinsOf("Free Pack").get(0);
        editor = shadowOf(act(bundled, SkinAction.EDIT_SKIN)).getNextStartedActivity();
        List<Skin> mine = skinsOf("My Skins");
        assertEquals(2, mine.size());
        assertEquals(mine.get(1).getId(), editor.getLongExtra("SKIN_ID", -1));
        assertEquals(decode(bundled.getPath()).getPixel(8, 8), decode(mine.get(1).getPath()).getPixel(8, 8));
    }

    @Test
    public void deleteAsksFirst() {
        Skin own = ownSkin();
        Intent confirm = shadowOf(act(own, SkinAction.DELETE_ACTION)).getNextStartedActivity();
        SkinDeletionConfirmationActivity deletion = Robolectric.buildActivity(SkinDeletionConfirmationActivity.class, confirm).setup().get();
        idle();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(skins.getSkin(own.getId()));

        deletion = Robolectric.buildActivity(SkinDeletionConfirmationActivity.class, confirm).setup().get();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(deletion.isFinishing());
        assertNull(skins.getSkin(own.getId()));
    }

    @Test
    public void copyAddsAnOwnSkin() {
        act(skinsOf("Knights").get(0), SkinAction.COPY_ACTION);
        assertEquals(2, skinsOf("My Skins").size());
    }

    @Test
    public void playPutsTheSkinWhereTheGameReadsIt() {
        Skin own = ownSkin();
        Intent launch = shadowOf(act(own, SkinAction.PLAY_WITH_SKIN)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        File custom = MinecraftLaunchHelper.getCustomImageFile();
        assertEquals(decode(own.getPath()).getPixel(8, 8), decode(custom.getPath()).getPixel(8, 8));
    }

    @Test
    public void exportWritesTheSkinIntoTheChosenFolder() {
        Intent export = shadowOf(act(ownSkin(), SkinAction.EXPORT_SKIN)).getNextStartedActivity();
        SkinFileExportActivity activity = Robolectric.buildActivity(SkinFileExportActivity.class, export).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(chooser.getBooleanExtra("input_folder_mode", false));
        File folder = new File(Environment.getExternalStorageDirectory(), "exports");
        folder.mkdirs();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("output_file_object", folder));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void exportIntoAFolderThatCantBeWrittenFails() {
        Intent export = shadowOf(act(ownSkin(), SkinAction.EXPORT_SKIN)).getNextStartedActivity();
        SkinFileExportActivity activity = Robolectric.buildActivity(SkinFileExportActivity.class, export).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // /proc takes no new files, whoever writes
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("output_file_object", new File("/proc")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.export_failed_toast_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printNeedsTwentyFiveCoinsOnce() {
        Skin own = ownSkin();
        Intent print = shadowOf(act(own, SkinAction.PRINT_SKIN)).getNextStartedActivity();
        SkinPrintActivity unpaid = Robolectric.buildActivity(SkinPrintActivity.class, print).setup().get();
        assertEquals(PurchaseCoinsActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
        assertFalse(skins.getSkin(own.getId()).hasPrintPermission());

        CoinStore coins = new CoinStore(context);
        coins.add(MiscStoreItem.COIN, 30);
        Robolectric.buildActivity(SkinPrintActivity.class, print).setup().get();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, coins.getCount(MiscStoreItem.COIN));
        assertTrue(skins.getSkin(own.getId()).hasPrintPermission());
    }

    @Test
    public void armourIsOfferedLockedThenPutOnTheSkin() throws Exception {
        Skin own = ownSkin();
        Intent armour = shadowOf(act(own, SkinAction.APPLY_ARMOUR)).getNextStartedActivity();
        ArmourSelectionActivity activity = Robolectric.buildActivity(ArmourSelectionActivity.class, armour).setup().get();
        idle();
        android.view.View first = SkinCollectionActivityTest.findIn(activity, R.id.armour_selection_grid, "Armour 1");
        first.performClick();
        assertEquals(PurchaseItemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new CoinStore(context).add("armour_pack", 1);
        first.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(decode(skinsOf("Armour").get(0).getPath()).getPixel(8, 8),
                decode(own.getPath()).getPixel(8, 8));
    }

    @Test
    public void exportReceiverCopiesTheDatabase() {
        new ExportReceiver().onReceive(context, new Intent());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "skintoolkit.db").exists());
    }

    @Test
    public void categoriesAreUnpackedAgainOnlyWhenTheArchiveChanged() throws Exception {
        long knights = skinsOf("Knights").get(0).getId();
        assertFalse(new com.telderix.skintoolkit.skins.categories.FreshnessCheckRequest(context).toBlocking().first());
        assertEquals(knights, skinsOf("Knights").get(0).getId());

        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(UnzipPackageRequest.PREVIOUS_CATEGORY_HASH_KEY, "older").commit();
        assertTrue(new com.telderix.skintoolkit.skins.categories.FreshnessCheckRequest(context).toBlocking().first());
        assertNotEquals(knights, skinsOf("Knights").get(0).getId());
        assertEquals(3, skinsOf("Knights").size());
        assertEquals(1, skinsOf("My Skins").size());
    }
}
