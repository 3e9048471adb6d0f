/*
 * Asks for a Minecraft username in an input dialog and imports that player's skin into the user's
 * own category. onCreate builds the importer from the application's network client and shows the
 * dialog under a fragment tag. onDialogResult finds the dialog by that tag, reads the typed name
 * and hands it to SkinImporter. Either button closes the activity.
 */
package com.telderix.skintoolkit.chooser;

import android.content.DialogInterface;
import android.os.Bundle;

import com.c.a.m;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.fragments.AlertInputDialog;
import com.telderix.dialogs.fragments.AlertInputDialogBuilder;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.importer.SkinImporter;
import com.telderix.skintoolkit.networking.NetworkClientProvider;

public class SkinImportActivity extends MinecraftActivity implements DialogResultListener, DialogCallbacks {
    /**
     * Fragment tag used both to show the dialog and to find it again when the result arrives.
     */
    private final static String IMPORT_INPUT_DIALOG_TAG = "IMPORT_INPUT_DIALOG_TAG";
    /**
     * Request code that identifies callbacks coming from this dialog.
     */
    private final static int IMPORT_DIALOG_TAG = 7390;
    private SkinImporter skinImporter;

    @Override
    @m(b="Skin Import")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Database stuff for later
        categoryDatabase = new CategoryDatabase(this);
        // The cast throws ClassCastException if the application class does not implement
        // NetworkClientProvider.
        skinImporter = new SkinImporter(this, ((NetworkClientProvider)getApplication()).getNetworkClient());

        // Display the fragment asking for the user's username
        AlertInputDialogBuilder dialogBuilder = (AlertInputDialogBuilder) AlertInputDialog
                .createBuilder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.import_skin_dialog_title))
                .setHint(R.string.minecraft_username)
                .setPositiveButtonText(getString(R.string.import_skin_dialog_positive_button_text))
                .setNegativeButtonText(getString(R.string.import_dialog_cancel_button_text))
                .setRequestCode(IMPORT_DIALOG_TAG);

        // On recreation the fragment manager restores the dialog itself, so showing it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            ((AlertInputDialogBuilder)dialogBuilder.setTag(IMPORT_INPUT_DIALOG_TAG)).show();
        }
    }

    private CategoryDatabase categoryDatabase;

    @Override
    public boolean onDialogResult(int dialogTag, int whichButton) {
        boolean processed = false;

        if (dialogTag == IMPORT_DIALOG_TAG) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                // Fetch the user name!
                AlertInputDialog inputDialog = (AlertInputDialog) getSupportFragmentManager().findFragmentByTag(IMPORT_INPUT_DIALOG_TAG);
                String userName = inputDialog.getInput();

                // Import that user's skin
                skinImporter.importSkin(categoryDatabase.getOwnCategory(), userName);
            }

            finish();
        }

        return processed;
    }

    @Override
    public void onDialogCancel(int dialogTag) {
        if (dialogTag == IMPORT_DIALOG_TAG) {
            finish();
        }
    }
}
