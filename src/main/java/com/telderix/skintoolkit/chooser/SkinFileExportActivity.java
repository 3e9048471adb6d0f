/*
 * Exports one stored skin as an image file into a folder the user picks. onCreate loads the Skin
 * for the SKIN_ID extra and opens the file chooser in folder mode. onActivityResult then decodes
 * the skin from its stored path, resolves an export file inside the chosen folder and writes the
 * bitmap there. Success and failure are each reported with a toast, and the activity finishes
 * whether or not a folder came back.
 */
package com.telderix.skintoolkit.chooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserActivity;

import com.c.a.m;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.util.DirectoryResolver;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.File;
import java.io.IOException;

public class SkinFileExportActivity extends MinecraftActivity {
    /**
     * Request code for the chooser; onActivityResult ignores results that carry any other code.
     */
    private final static int FILE_TAG = 7390;

    private SkinDatabase skinDatabase;
    private SkinFileSaver skinFileSaver;
    private SkinDecoder skinDecoder;
    private DirectoryResolver exportFileResolver;
    private long skinId;
    private Skin skin;

    @Override
    @m(b="Skin File Export")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinDatabase = new SkinDatabase(this);
        skinDecoder = new SkinDecoder(getAssets());
        skinFileSaver = new SkinFileSaver(this);
        exportFileResolver = new DirectoryResolver(this);

        // Find skin
        skinId = getIntent().getLongExtra("SKIN_ID", -1);
        // The skin is loaded up front and kept in a field, because onActivityResult later reads
        // its path.
        skin = skinDatabase.getSkin(skinId);

        // Ask the user where to go!
        Intent fileChooser = new Intent(this, FileChooserActivity.class);
        // Folder mode makes the chooser return a directory rather than a file, and that directory
        // becomes the parent of the export file.
        fileChooser.putExtra("input_folder_mode", true);
        startActivityForResult(fileChooser, FILE_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == FILE_TAG) {
            if(resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                // The chooser hands back its selection as a File under this extra key; if the key
                // is missing, nothing is written.
                if(extras != null && extras.containsKey("output_file_object")) {
                    File selectedDirectory = (File)extras.get("output_file_object");
                    try {
                        Bitmap skinBitmap = skinDecoder.decodeSkin(skin.getPath(), false);
                        // DirectoryResolver builds the target file inside the chosen folder from
                        // the base name "export"; the final name is whatever resolveFile returns.
                        File skinFile = exportFileResolver.resolveFile(selectedDirectory, "export");

                        skinFileSaver.saveSkin(skinBitmap, skinFile);

                        Toast.makeText(this, getString(R.string.skin_succesfully_exported_toast_message, skinFile.getAbsolutePath()), Toast.LENGTH_LONG).show();
                        // RESULT_OK is set only after a successful write; a failure leaves the
                        // default result in place.
                        setResult(RESULT_OK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.export_failed_toast_message, Toast.LENGTH_LONG).show();
                    } finally {
                        // I'm finished
                        finish();
                    }
                }
            }

            // I'm done
            finish();
        }
    }
}
