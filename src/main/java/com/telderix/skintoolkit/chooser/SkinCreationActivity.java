/*
 * Shows a list of skin creation options when the activity starts and, once the user picks one,
 * routes to the matching flow and closes itself. The import, steal and template options each start
 * another activity. The blank option writes the decoded default skin to a file, records it in the
 * skin database under the own category, and opens the paint editor on the new skin id. The
 * databases and helpers are built in onCreate, so the handlers rely on onCreate having run first.
 */
package com.telderix.skintoolkit.chooser;

import android.content.Intent;
import android.os.Bundle;

import com.c.a.l;
import com.c.a.m;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.fragments.ListDialog;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.SkinUriSaver;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.File;
import java.io.IOException;

public class SkinCreationActivity extends MinecraftActivity implements DialogResultListener, DialogCallbacks {
    /**
     * Request code given to the list dialog; handleSelection acts only when a callback carries
     * this same value, so results from other dialogs reporting to this listener are ignored.
     */
    private final static int DIALOG_TAG = 7391;

    private CategoryDatabase categoryDatabase;
    private SkinDatabase skinDatabase;
    private SkinFileSaver skinFileSaver;
    private SkinDecoder skinDecoder;
    private SkinUriSaver skinUriSaver;
    private SkinTextureConverter skinTextureConverter;

    @l(b="skin_creation", c = "open_skin_import_dialog")
    private void showImportDialog() {
        Intent creationIntent = new Intent(this, SkinImportActivity.class);
        // Start the import
        startActivity(creationIntent);
    }

    @l(b="skin_creation", c="open_skin_import_chooser")
    private void openSkinImportChooser() {
        Intent importIntent = new Intent(this, SkinFileImportActivity.class);
        startActivity(importIntent);
    }

    @l(b="skin_creation", c="open_existing_skin_selection")
    private void openExistingSkinSelection() {
        Intent creationIntent = new Intent(this, DuplicateExistingSkinActivity.class);
        // Start the duplication
        startActivity(creationIntent);
    }

    /**
     * Saves the default skin as a new skin in the given category and opens it in the editor.
     */
    @l(b="skin_creation", c = "create_blank_skin")
    private void createBlankSkin(final SkinCategory category) throws IOException {
        // Filesystem
        File file = skinFileSaver.saveSkin(skinDecoder.decodeDefaultSkin());
        // The file is written before the database row, so the inserted Skin points at a path that
        // already exists; insertSkin returns the stored skin, whose id the editor needs.
        Skin skin = skinDatabase.insertSkin(new Skin(category.getId(), file.getAbsolutePath()));
        editSkin(skin);
    }

    @l(b="skin_creation", c = "edit_skin")
    private void editSkin(final Skin skin) {
        // The editor receives only the skin id, not the bitmap, so the skin must already be in the
        // database.
        Intent skinCreationIntent = MinecraftSkinPaintActivity.createIntent(this, skin.getId());
        startActivity(skinCreationIntent);
    }

    /**
     * Returns true only when the tag matches DIALOG_TAG, after the chosen flow has been started.
     */
    private boolean handleSelection(int dialogTag, int which) {
        boolean processed = false;

        if(dialogTag == DIALOG_TAG) {
            // which is the row position in the list and is mapped by enum ordinal, so the order of
            // SkinCreationOption values must match the order of getTitleIds and getIconIds; for
            // example, which 2 picks the third constant. An index past the enum length throws
            // ArrayIndexOutOfBoundsException.
            SkinCreationOption selectedOption = SkinCreationOption.values()[which];

            switch(selectedOption) {
                case IMPORT_FROM_STORAGE:
                    openSkinImportChooser();
                    break;
                case STEAL_SKIN:
                    showImportDialog();
                    break;
                case START_FROM_SCRATCH:
                    // A failed save or insert is only logged, and the activity still finishes
                    // below, so the chooser closes without opening an editor.
                    try {
                        createBlankSkin(categoryDatabase.getOwnCategory());
                    } catch(IOException exc) {
                        exc.printStackTrace();
                    }
                    break;
                case USE_EXISTING_SKIN_AS_TEMPLATE:
                    openExistingSkinSelection();
                    break;
            }

            // The chooser closes right after starting the next screen, so pressing back there
            // skips this activity.
            finish();
            processed = true;
        }

        return processed;
    }

    @Override
    @m(b="Skin Creation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Database stuff
        categoryDatabase = new CategoryDatabase(this);
        skinDatabase = new SkinDatabase(this);

        skinFileSaver = new SkinFileSaver(this);
        // The decoder reads from the app assets, which is where decodeDefaultSkin gets the blank
        // template.
        skinDecoder = new SkinDecoder(getAssets());
        skinUriSaver = new SkinUriSaver(this);
        skinTextureConverter = new SkinTextureConverter(this);

        // Now to ask the user what he wants to do.
        ListDialog
                .createBuilder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.create_new_skin_dialog_title))
                .setItems(SkinCreationOption.getTitleIds())
                .setIcons(SkinCreationOption.getIconIds())
                .setRequestCode(DIALOG_TAG)
                .show();
    }

    @Override
    public boolean onDialogResult(int dialogTag, int whichButton) {
        boolean processed = false;

        if(handleSelection(dialogTag, whichButton)) {
            processed = true;
            finish();
        }

        return processed;
    }

    @Override
    public void onDialogCancel(int dialogTag) {
        // Cancelling reports RESULT_CANCELED to any caller that started this activity for a
        // result.
        setResult(RESULT_CANCELED);
        finish();
    }
}
