/*
 * Starts an editor for the incoming "skin_bitmap", saves the edited bitmap to disk when the editor
 * returns OK, and relays the editor's result to its own caller. Subclasses choose the editor
 * through createEditorIntent and the result key through getBitmapExtraKey. The target file is the
 * intent's "skin_save_path" when present. Otherwise it is a new file from SkinManager, which is
 * also registered as a LocalSkin row. No file is written when this activity was launched with the
 * "fi.example.USE_SKIN" action.
 */
package fi.jalriria.skincollection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.squareup.picasso.Picasso;

import fi.jalriria.data.DatabaseActivity;
import fi.jalriria.skindata.LocalSkin;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skins.SkinManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseSavingSkinActivity extends DatabaseActivity {

    protected abstract String getBitmapExtraKey();

    /**
     * Creates an editor intent for the provided bitmap.
     *
     * @param bitmap bitmap to edit
     * @return intent for the editor
     */
    public abstract Intent createEditorIntent(Bitmap bitmap);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SavingSkinActivity", "SavingSkinActivity requestCode: " + requestCode + ", resultCode: " + resultCode);
        // 7390 is the request code onCreate uses when starting the editor.
        if (requestCode == 7390) {
            // Started from the use chooser, the chooser's host saves the result (in place or as new).
            if (resultCode == RESULT_OK && !"fi.example.USE_SKIN".equals(getIntent().getAction())) {

                // Determine skin place
                Intent intent = getIntent();
                File skinFile = null;
                // With a path present, that existing file is overwritten in place.
                if (intent.hasExtra("skin_save_path")) { // Path present, update
                    Log.d("SavingSkinActivity", "path present");
                    skinFile = new File(intent.getStringExtra("skin_save_path"));
                } else { // New skin
                    Log.d("SavingSkinActivity", "path not present");
                    skinFile = SkinManager.createSkinFile(this);

                    // Create new local skin
                    LocalSkin localSkin = new LocalSkinEntity();
                    localSkin.setPath(skinFile.getAbsolutePath());
                    // Registers the new file so it shows up in LocalSkinAdapter, which queries
                    // every LocalSkinEntity row.
                    getDataStore().insert(localSkin);
                }

                // Save skin
                Bitmap skinBitmap = data.getParcelableExtra(getBitmapExtraKey());
                if (skinBitmap != null) {
                    Log.d("SavingSkinActivity", "skin exists");
                    try {
                        FileOutputStream out = new FileOutputStream(skinFile);
                        try {
                            // PNG is lossless, so the quality argument of 100 is ignored.
                            skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            // Closed in finally so the stream is released even if compress throws.
                            out.close();
                        }

                        // Picasso may hold the previous image for this file URI in its cache.
                        // Invalidating it makes lists reload the newly saved pixels.
                        Picasso.get().invalidate(Uri.fromFile(skinFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("SavingSkinActivity", "skin bitmap doesn't exist");
                }
            }
            // The editor's result code and data pass through unchanged, including when nothing was
            // saved.
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start editor with skin
        if (savedInstanceState == null) {
            Bitmap skinBitmap = getIntent().getParcelableExtra("skin_bitmap");
            startActivityForResult(createEditorIntent(skinBitmap), 7390);
            Log.d("SavingSkinActivity", "starting skin intent");
        }
    }
}
