/*
 * Decodes skin images into Bitmaps, either from a file path or, for a missing or null skin, from
 * the character.png asset, and can return a mutable copy of a file-based skin for editing.
 */
package com.telderix.skintoolkit.skins;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

public class SkinDecoder {
	public static final String DEFAULT_SKIN_FILE_NAME = "character.png";
	private static final String TAG = "SkinDecoder";
	private final AssetManager assets;

	public SkinDecoder(AssetManager assets) {
		this.assets = assets;
	}

	@SneakyThrows
	public Bitmap decodeDefaultSkin() {
		try (InputStream in = assets.open(DEFAULT_SKIN_FILE_NAME)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public Bitmap decodeSkin(Skin skin, boolean returnMutableBitmap) {

		if (skin != null && !skin.isNullSkin()) {
			return decodeSkin(skin.getPath(), returnMutableBitmap);
		} else {
			return decodeDefaultSkin();
		}

	}

	@SneakyThrows
	public Bitmap decodeSkin(String file, boolean returnMutableBitmap) {
		File skinFile = new File(file);
		// A missing file or undecodable data gives null rather than an exception.
		if (!skinFile.exists())
			return null;

		FileInputStream fs = new FileInputStream(skinFile);
		Bitmap b = BitmapFactory.decodeStream(fs);
		fs.close();
		if (b == null)
			return null;

        if (returnMutableBitmap) {
            Bitmap.Config config = b.getConfig();
            if (config == null)
                config = Bitmap.Config.ARGB_8888;
            Bitmap copy = b.copy(config, true);
            // The decoded original is recycled so only the mutable copy is kept.
            b.recycle();

            return copy;
        }

        return b;
	}

}
