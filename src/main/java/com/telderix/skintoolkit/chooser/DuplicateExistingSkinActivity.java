/*
 * Runs a pick-then-copy flow without a layout of its own. onCreate at once opens
 * SkinCollectionActivity for a result, and onActivityResult passes the result code and data to
 * SkinUriSaver. When the import reports SUCCESS with a skin, the copy opens in the paint editor by
 * its id. The activity finishes after every result for its request code, so it never stays on
 * screen.
 */
package com.telderix.skintoolkit.chooser;

import android.content.Intent;
import android.os.Bundle;

import com.c.a.l;
import com.c.a.m;
import com.telderix.ads.AdActivity;
import com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinUriSaver;
import com.telderix.skintoolkit.skins.importing.ImportResultType;

/**
 * Lets the user pick an existing skin, imports a copy of it and opens the copy in the editor
 */
public class DuplicateExistingSkinActivity extends AdActivity {
    private static final int REQUEST_CODE_DUPLICATE_SKIN = 7392;

    private SkinUriSaver skinUriSaver;


    @Override
    @m(b = "Duplicate Existing Skin")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinUriSaver = new SkinUriSaver(this);
        // The picker's answer comes back under REQUEST_CODE_DUPLICATE_SKIN.
        startActivityForResult(new Intent(this, SkinCollectionActivity.class), REQUEST_CODE_DUPLICATE_SKIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DUPLICATE_SKIN) {
            // The raw resultCode is passed along as well, so a cancelled pick is also handed to
            // importFromUri to interpret.
            SkinUriSaver.FileImportResult fileImportResult = skinUriSaver.importFromUri(resultCode, data);

            // Both checks must pass. A SUCCESS with a null skin, or any other result type, just
            // closes the activity.
            if (fileImportResult.getResultType() == ImportResultType.SUCCESS && fileImportResult.getSkin() != null) {
                editSkin(fileImportResult.getSkin());
            }
            // Finishing right after starting the editor leaves the editor on top and removes this
            // activity from the back stack.
            finish();
        }
    }

    @l(b = "skin_duplication", c = "edit_skin")
    private void editSkin(Skin skin) {
        // The editor receives only the id of the skin returned by the import, so it opens the
        // imported copy rather than the skin that was picked.
        startActivity(MinecraftSkinPaintActivity.createIntent(this, skin.getId()));
    }
}
