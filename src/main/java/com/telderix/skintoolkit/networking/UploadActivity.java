package com.telderix.skintoolkit.networking;

import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Uploads the skin file of extra UPLOADING_FILE_PATH to the game account: the app's upload screen,
 * which takes the skin as the bitmap extra skin_bitmap.
 */
public class UploadActivity extends fi.jalriria.skinuploader.UploadActivity {
    public static final String UPLOADING_FILE_PATH = "UPLOADING_FILE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra(UPLOADING_FILE_PATH);
        if (path != null && !getIntent().hasExtra("skin_bitmap")) {
            getIntent().putExtra("skin_bitmap", BitmapFactory.decodeFile(path));
        }
        super.onCreate(savedInstanceState);
    }
}
