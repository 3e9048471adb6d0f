/*
 * Shows a list dialog of actions for the skin whose id arrives in the SKIN_ID extra, runs the
 * chosen action, and then closes itself. onCreate creates the databases and helpers, loads the
 * skin, and opens the dialog under request code 7392. The dialog answers through onDialogResult or
 * onDialogCancel. performAction maps the picked row to a SkinAction and calls one handler; most
 * handlers start another activity with the skin's id or path. Editing and armour go through
 * showEulaIfNotAccepted, which swaps in a copy in the user's own category when the skin's category
 * is not user-created.
 */
package com.telderix.skintoolkit.chooser;

import android.content.Intent;
import android.os.Bundle;

import com.c.a.e;
import com.c.a.l;
import com.c.a.m;
import com.telderix.dialogs.fragments.ListDialog;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.shopping.RequireFullVersionActivity;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity;
import com.telderix.skintoolkit.launcher.McpeLauncher;
import com.telderix.skintoolkit.networking.UploadActivity;
import com.telderix.skintoolkit.printing.SkinPrintActivity;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Shows a dialog of actions that can be performed on a skin.
 */
public class SkinActionActivity extends MinecraftActivity implements DialogResultListener, DialogCallbacks {
    /**
     * Helpers created in onCreate and shared by the action handlers; copySkin uses the decoder,
     * the file saver and both databases together.
     */
    private SkinDatabase skinDatabase;
    private CategoryDatabase categoryDatabase;
    private SkinTextureConverter textureConverter;
    private McpeLauncher mcpeLauncher;
    private SkinDecoder skinDecoder;
    private SkinFileSaver skinFileSaver;

    /**
     * Id read from the SKIN_ID extra, or -1 when the extra is absent; the deletion handler
     * forwards this field rather than skin.getId().
     */
    private long skinId;

    /**
     * Loaded once in onCreate from skinId; every action works on this instance or on a copy made
     * from it, never on a fresh lookup.
     */
    private Skin skin;

    @m(b = "Skin Action Selection")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole body sits in try so that any Throwable, checked ones included, leaves through
        // rethrow unchanged.
        try {
            Object[] args = {savedInstanceState};
            // The reflected Method for this same onCreate and its argument array are passed to
            // e.a, together with the activity and application, before super.onCreate or any setup
            // below.
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("onCreate", Bundle.class);
            e.a(this, getApplication(), declaredMethod, args);
            super.onCreate(savedInstanceState);

            skinDatabase = new SkinDatabase(this);
            categoryDatabase = new CategoryDatabase(this);
            textureConverter = new SkinTextureConverter(this);
            mcpeLauncher = new McpeLauncher(this);
            skinDecoder = new SkinDecoder(getAssets());
            skinFileSaver = new SkinFileSaver(this);



            // Without a SKIN_ID extra the id is -1, and the lookup below is made with that value
            // as it stands.
            skinId = getIntent().getLongExtra("SKIN_ID",-1);
            skin = skinDatabase.getSkin(skinId);

            // performAction checks request code 7392 to recognise this dialog's result, and
            // indexes getActions() by row, so labels and icons must keep the same order as that
            // array. The skin id is then put into the arguments bundle of the dialog object
            // returned by show().
            ListDialog.createBuilder(this, getSupportFragmentManager())
                    .setTitle((CharSequence) getString(R.string.choose_action))
                    .setItems(SkinAction.getLabels())
                    .setIcons(SkinAction.getIcons())
                    .setTag("PERFORM_ACTION_ON_SKIN_TAG")
                    .setRequestCode(7392)
                    .show()
                    .getArguments()
                    .putLong("SKIN_ID", skin.getId());
        } catch (Throwable throwable) {
            // rethrow never returns normally; the leading throw lets the catch block end without
            // any further return path.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onDialogResult(int requestCode, int which) {
        // Every result with request code 7392 counts as handled, so the activity finishes once the
        // handler returns, even when the handler opened nothing, as when deleting a skin from a
        // category that is not user-created. Other codes leave it open and return false.
        if (performAction(requestCode, which)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogCancel(int requestCode) {
        // Dismissing the list without a choice closes this activity, which never sets any content
        // view of its own.
        finish();
    }

    /**
     * which is the dialog row, used directly as an index into SkinAction.getActions(); row 2, for
     * example, runs the action stored at index 2. The method returns true for any row under
     * request code 7392 and false for any other code.
     */
    public boolean performAction(int requestCode, int which) {
        if (requestCode == 7392) {
            switch (SkinAction.getActions()[which]) {
                case USE_SKIN:
                    uploadSkin(skin);
                    break;
                case EDIT_SKIN:
                    // Edit and armour receive the result of showEulaIfNotAccepted: the loaded skin
                    // if its category is user-created, otherwise a newly inserted copy, or null if
                    // copying failed.
                    editSkin(showEulaIfNotAccepted());
                    break;
                case PRINT_SKIN:
                    printSkin(skin);
                    break;
                case DELETE_ACTION:
                    showSkinDeletionConfirmationDialog(skin);
                    break;
                case COPY_ACTION:
                    createCopyOfSkin(skin);
                    break;
                case PLAY_WITH_SKIN:
                    startMCPEWithSkin(skin);
                    break;
                case EXPORT_SKIN:
                    showSkinExport(skin);
                    break;
                case APPLY_ARMOUR:
                    applyArmour(showEulaIfNotAccepted());
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Calls ensureNewFormat on the skin before its path is read into UPLOADING_FILE_PATH. The
     * upload intent is not started directly but wrapped by
     * RequireFullVersionActivity.createIntent.
     */
    @l(b = "skin_action", c = "upload_skin")
    public void uploadSkin(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("uploadSkin", Skin.class);
            // Like the other handlers, this passes its own reflected Method and arguments to e.b
            // before doing any work. The name and parameter types given to getDeclaredMethod must
            // match this method's signature, or the NoSuchMethodException is rethrown.
            e.b(this, getApplication(), declaredMethod, args);
            textureConverter.ensureNewFormat(skin);
            Intent uploadIntent = new Intent(this, UploadActivity.class);
            uploadIntent.putExtra("UPLOADING_FILE_PATH", skin.getPath());
            startActivity(RequireFullVersionActivity.createIntent(this,uploadIntent));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens SkinPrintActivity with the skin's id in SKIN_ID.
     */
    @l(b = "skin_action", c = "print_skin")
    public void printSkin(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("printSkin", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            Intent skinPrintActivity = new Intent(this, SkinPrintActivity.class);
            skinPrintActivity.putExtra("SKIN_ID", skin.getId());
            startActivity(skinPrintActivity);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens the deletion confirmation only when the skin belongs to a user-created category. For
     * any other category nothing is shown, yet the activity still finishes because performAction
     * reports the result as handled.
     */
    @l(b = "skin_action", c = "show_skin_deletion_confirmation")
    private void showSkinDeletionConfirmationDialog(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class
                    .getDeclaredMethod("showSkinDeletionConfirmationDialog", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            SkinCategory category = categoryDatabase.getCategory(skin.getCategoryId());
            if (category.isUserCreated()) {
                Intent skinDeletionDialog = new Intent(this, SkinDeletionConfirmationActivity.class);
                skinDeletionDialog.putExtra("SKIN_ID", skinId);
                startActivity(skinDeletionDialog);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Gets its skin from showEulaIfNotAccepted, so it may be a new copy; null means copying
     * failed, and then no editor opens.
     */
    @l(b = "skin_action", c = "edit_skin")
    private void editSkin(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("editSkin", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            if (skin == null) return;
            startActivity(MinecraftSkinPaintActivity.createIntent(this,skin.getId()));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens SkinFileExportActivity for the skin's id.
     */
    @l(b = "skin_action", c = "show_skin_export")
    public void showSkinExport(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("showSkinExport", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            Intent creationActivity = new Intent(this, SkinFileExportActivity.class);
            creationActivity.putExtra("SKIN_ID", skin.getId());
            startActivity(creationActivity);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs ensureNewFormat on the texture first, then hands the skin and the support fragment
     * manager to McpeLauncher.launchWithSkin.
     */
    @l(b = "skin_action", c = "start_mcpe")
    public void startMCPEWithSkin(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("startMCPEWithSkin", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            textureConverter.ensureNewFormat(skin);
            mcpeLauncher.launchWithSkin(getSupportFragmentManager(), skin);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Copies the skin into the user's own category through copySkin. The returned copy is
     * discarded, and a failure only prints a stack trace.
     */
    @l(b = "skin_action", c = "create_copy_of_skin")
    private void createCopyOfSkin(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("createCopyOfSkin", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            copySkin(skin);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the loaded skin when its category is user-created. For any other category it inserts
     * a copy via copySkin and returns that copy, or null if copying failed, so each call for such
     * a skin makes another copy.
     */
    public Skin showEulaIfNotAccepted() {
        SkinCategory category = categoryDatabase.getCategory(skin.getCategoryId());
        if (category.isUserCreated()) {
            return skin;
        } else {
            return copySkin(skin);
        }
    }

    /**
     * Opens ArmourSelectionActivity for the skin from showEulaIfNotAccepted, returning early on
     * null just as editSkin does.
     */
    @l(b = "skin_action", c = "apply_armour")
    private void applyArmour(Skin skin) {
        try {
            Object[] args = {skin};
            Method declaredMethod = SkinActionActivity.class.getDeclaredMethod("applyArmour", Skin.class);
            e.b(this, getApplication(), declaredMethod, args);
            if (skin == null) return;
            Intent armourActivity = new Intent(this, ArmourSelectionActivity.class);
            armourActivity.putExtra("SKIN_ID", skin.getId());
            startActivity(armourActivity);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes the skin to a bitmap, writes it to a new file, and inserts a Skin for that file's
     * absolute path into the user's own category. Any Exception along the way is printed and null
     * is returned, so callers must handle null.
     */
    private Skin copySkin(Skin skin) {
        try {
            android.graphics.Bitmap decodedSkin = skinDecoder.decodeSkin(skin, false);
            File copiedSkinFile = skinFileSaver.saveSkin(decodedSkin);
            SkinCategory customCategory = categoryDatabase.getOwnCategory();
            Skin copiedSkin = new Skin(customCategory.getId(), copiedSkinFile.getAbsolutePath());
            skinDatabase.insertSkin(copiedSkin);
            return copiedSkin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and does nothing at runtime, so the
        // original throwable is thrown as is; the RuntimeException return type only lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }
}
