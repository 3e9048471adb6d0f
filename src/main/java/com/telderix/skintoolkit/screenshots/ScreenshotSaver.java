package com.telderix.skintoolkit.screenshots;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves screenshots as PNG files in the app's pictures folder on the external storage.
 */
public class ScreenshotSaver {

    private static final String TAG = "ScreenshotSaver";

    private final Context context;

    public ScreenshotSaver(Context context) {
        this.context = context;
    }

    /** The file written, or null when it could not be written. */
    public File save(Bitmap bitmap) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "Cannot create " + folder);
            return null;
        }
        File file = new File(folder, "skin_screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return null;
        }
    }
}
