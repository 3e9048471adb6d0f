/*
 * Asks the user to confirm deleting the skin whose id arrives in the SKIN_ID intent extra, and
 * deletes it from the skin database only if the positive button is pressed. The id is read in
 * onCreate and kept in a field until the dialog result arrives. Either answer, or a cancel of this
 * dialog, closes the activity.
 */
package com.telderix.skintoolkit.chooser;

import android.content.DialogInterface;
import android.os.Bundle;

import com.c.a.l;
import com.c.a.m;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.fragments.ConfirmDialog;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.skins.Skin;

public class SkinDeletionConfirmationActivity extends MinecraftActivity implements DialogResultListener, DialogCallbacks {
    private final static int DELETE_DIALOG_TAG = 7390;

    private SkinDatabase skinDatabase;
    /**
     * Holds -1 when the intent has no SKIN_ID extra.
     */
    private long skinId;

    @l(b="skin_deletion", c="show_skin_deletion")
    public void confirmSkinDeletion(long skinId) {
        // The skin is looked up first because deleteSkin takes a Skin object rather than an id.
        final Skin skin = skinDatabase.getSkin(skinId);
        skinDatabase.deleteSkin(skin);
    }

    @Override
    @m(b="Skin Deletion")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Database stuff
        skinDatabase = new SkinDatabase(this);
        skinId = getIntent().getLongExtra("SKIN_ID", -1);

        // Let's ask the user if he really wants to delete an existing skin
        ConfirmDialog
                .createBuilder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.delete_skin_))
                .setMessage(getString(R.string.would_you_like_to_permamently_delete_this_skin_))
                .setPositiveButtonText(getString(R.string.yes))
                .setNegativeButtonText(getString(R.string.no))
                .setRequestCode(DELETE_DIALOG_TAG)
                .show();
    }

    @Override
    public boolean onDialogResult(int dialogTag, int whichButton) {
        boolean processed = false;

        if(dialogTag == DELETE_DIALOG_TAG) {
            // Only the positive button deletes; the negative button falls through and just
            // finishes.
            if(whichButton == DialogInterface.BUTTON_POSITIVE) {
                confirmSkinDeletion(skinId);
            }

            processed = true;
            finish();
        }

        return processed;
    }

    @Override
    public void onDialogCancel(int dialogTag) {
        if(dialogTag == DELETE_DIALOG_TAG) {
            finish();
        }
    }
}
