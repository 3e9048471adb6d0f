/*
 * Writes a Bitmap as a PNG file, with every saveSkin overload ending in the File overload that
 * does the write. A name, or the name "default", is first turned into a File by DirectoryResolver.
 * A Skin is turned into a File from its stored path. That path must already exist, so the Skin
 * overload only overwrites an existing file. The decoder and resolver are built once in the
 * constructor from the given Context and kept for the saver's life.
 */
package com.telderix.skintoolkit.skins.exporting;

import android.content.Context;
import android.graphics.Bitmap;

import com.telderix.skintoolkit.util.DirectoryResolver;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinDecoder;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class SkinFileSaver {

    private static final String DEFAULT_SKIN_NAME = "default";

    private static final String SKIN_PATH = "SKIN_PATH";
    private final Context context;
    private SkinDecoder skinDecoder;

    private static final String TAG = SkinFileSaver.class.getSimpleName();
    private DirectoryResolver directoryResolver;

    private static final int FOLDER_REQUEST_CODE = 13589;


    public SkinFileSaver(Context context) {
        this.context = context;
        this.directoryResolver = new DirectoryResolver(context);
        this.skinDecoder = new SkinDecoder(context.getAssets());
    }

    /**
     * Saves under the name "default".
     */
    public File saveSkin(Bitmap image) throws IOException {
        return saveSkin(image, DEFAULT_SKIN_NAME);
    }

    public File saveSkin(Bitmap image, Skin skin) throws IOException {
        // Stays null when no skin is given, so a null Skin writes nothing and returns null.
        File skinFile = null;

        if (skin != null) {
            skinFile = new File(skin.getPath());

            // A missing file throws an unchecked RuntimeException rather than IOException, so
            // callers catching only IOException will not see it.
            if (!skinFile.exists()) {
                throw new RuntimeException("skinFile " + skinFile + " not found!");
            }

            skinFile = saveSkin(image, skinFile);
        }

        return skinFile;
    }

    /**
     * Returns the written file; a path that cannot be opened or written throws.
     */
    public File saveSkin(Bitmap image, File skin) throws IOException {
        // try-with-resources closes the stream even if compress throws; PNG is lossless, so the
        // quality value 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(skin)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        return skin;
    }

    public File saveSkin(Bitmap image, String name) throws IOException {
        // The target file is whatever DirectoryResolver.getSkinFile returns for this name; the
        // write then goes through the File overload.
        return saveSkin(image, directoryResolver.getSkinFile(name));
    }
}
