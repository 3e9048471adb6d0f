/*
 * Imports a skin from an image file the user picks. onCreate launches the file chooser. When a
 * file comes back, it is opened as a stream and passed to SkinUriSaver, whose result type decides
 * the activity result and whether an error toast appears. The activity finishes in every branch
 * for its request code.
 */
package com.telderix.skintoolkit.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserActivity;

import com.c.a.m;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.skins.SkinUriSaver;
import com.telderix.skintoolkit.skins.importing.ImportResultType;
import com.telderix.skintoolkit.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkinFileImportActivity extends MinecraftActivity {
    private final static int FILE_TAG = 7390;

    private SkinUriSaver skinUriSaver;

    @Override
    @m(b="Skin File Import")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Now to import our image
        skinUriSaver = new SkinUriSaver(this);
        startActivityForResult(new Intent(this, FileChooserActivity.class), FILE_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == FILE_TAG) {
            if(resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                if(extras != null && extras.containsKey("output_file_object")) {
                    File output = (File)extras.get("output_file_object");

                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(output);
                        ImportResultType importResultType = skinUriSaver.saveSkinFromStream(inputStream).getResultType();
                        // Only SUCCESS maps to RESULT_OK; every other result type is reported to
                        // the caller as cancelled.
                        setResult(importResultType == ImportResultType.SUCCESS ? RESULT_OK : RESULT_CANCELED);

                        // The result type carries its own string resource for the toast, so a new
                        // failure kind needs no change here.
                        if(importResultType.hasErrorMessage()) {
                            Toast.makeText(this, importResultType.getErrorMessageId(), Toast.LENGTH_LONG).show();
                        }

                        inputStream.close();
                    } catch(IOException exc) {
                        // An open or read failure is only logged, with no toast and no result set
                        // here.
                        exc.printStackTrace();
                    } finally {
                        // Closes the stream on the error path as well.
                        StreamUtils.closeQuietly(inputStream);
                        finish();
                    }
                }
            }

            finish();
        }
    }
}
