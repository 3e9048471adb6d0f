/*
 * Decodes a skin image into a Bitmap, reading it from the file system when a file exists at the
 * skin's path and otherwise from the app's assets under that same path.
 */
package com.telderix.skintoolkit.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telderix.skintoolkit.skins.Skin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkinUtil {

    private static final String TAG = "SkinUtil";

    public static Bitmap decodeSkin(AssetManager assetManager, Skin skin) throws IOException {
        File file = new File(skin.getPath());
        InputStream stream;
        // A real file at the path wins; for example, a relative path with no file behind it is
        // opened as an asset.
        if (file.exists())
            stream = new FileInputStream(file);
        else
            stream = assetManager.open(skin.getPath());
        // The stream is closed after decoding; an IOException from opening goes to the caller.
        Bitmap skinBitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        return skinBitmap;
    }
}
