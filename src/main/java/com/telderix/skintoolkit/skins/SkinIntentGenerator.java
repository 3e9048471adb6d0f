package com.telderix.skintoolkit.skins;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.core.content.FileProvider;

import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SkinIntentGenerator {
	private static final String TAG = "SkinIntentGenerator";
	private final String DEFAULT_AUTHORITY = "com.telderix.skintoolkit.fileprovider";
	/**
	 * This package receives an explicit read grant on every generated URI.
	 */
	private final String DEFAULT_PERMISSION_GRANTING_PACKAGE = "com.telderix.skintoolkit.plugins.mcpelauncher";
	private Context context;
	private SkinFileSaver skinFileSaver;

	public SkinIntentGenerator(Context context) {
		this.context = context;
		skinFileSaver = new SkinFileSaver(context);
	}

	public Intent genSkinIntent(File skinFile) {
		return genSkinIntent(skinFile, false);
	}

	/**
	 * Creates an intent capable of sending the given skinFile to other apps.
	 *
	 * If the file provider can't share the given skinFile and isTempCopy is false,
	 * then this will first save a copy of the file through the skin file saver. After that,
	 * a recursive call is made with the saved copy and isTempCopy set to true
	 * to avoid an infinite loop.
	 */
	public Intent genSkinIntent(File skinFile, boolean isTempCopy) {
        Intent skinIntent = new Intent();
        Uri skinUri = null;
        try {
            skinUri = FileProvider.getUriForFile(context, DEFAULT_AUTHORITY, skinFile);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A temp copy that still can't be shared ends the recursion with a RuntimeException.
            if (isTempCopy) {
                throw new RuntimeException("Unable to create skin intent from " + skinFile + " or " +
                        "create a temp file from it to be passed", e);
            }

            try (FileInputStream skinStream = new FileInputStream(skinFile)) {
                // The copy is made by decoding the file and saving the bitmap again, so the retry
                // uses the newly saved file.
                File tempCopy = skinFileSaver.saveSkin(BitmapFactory.decodeStream(skinStream));
                return genSkinIntent(tempCopy, true);
            } catch (IOException e1) {
                e1.printStackTrace();
                throw new RuntimeException("Unable to create skin intent from " + skinFile + " or " +
                        "create a temp file from it to be passed", e1);
            }
        }

        skinIntent.putExtra(Intent.EXTRA_STREAM, skinUri);
        skinIntent.setDataAndType(skinUri, "image/png");

        // The grant covers the plugin package even if it does not handle this intent. The flag
        // covers whichever app does.
        context.grantUriPermission(DEFAULT_PERMISSION_GRANTING_PACKAGE,
                skinUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        skinIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return skinIntent;
    }
}
