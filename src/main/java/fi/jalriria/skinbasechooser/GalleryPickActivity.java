/*
 * Lets the user pick an image from the gallery or another content app, converts it with
 * SkinConverter.convertLegacySkin, and returns the result as the "skin_bitmap" extra. onCreate
 * opens one chooser that offers both a GET_CONTENT request and a PICK request on external images.
 * onActivityResult then decodes the returned URI. The activity finishes with RESULT_OK only when
 * conversion yields a non-null bitmap, and with RESULT_CANCELED otherwise.
 */
package fi.jalriria.skinbasechooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import fi.jalriria.play_iap.R;
import fi.jalriria.skin2.SkinConverter;

import java.io.IOException;

public class GalleryPickActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to tell the chooser's result apart from results
     * passed up to the superclass.
     */
    private static final int REQUEST_CHOOSE_SKIN = 7391;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_SKIN) {
            // Canceled is set first, so the user cancelling, an IOException, an invalid skin or
            // running out of memory all finish with RESULT_CANCELED. Only a successful conversion
            // overwrites it below.
            setResult(RESULT_CANCELED);
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    Bitmap possibleSkin = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    Bitmap skin = SkinConverter.convertLegacySkin(possibleSkin);
                    if (skin != null) {
                        Intent result = new Intent();
                        result.putExtra("skin_bitmap", skin);
                        setResult(RESULT_OK, result);
                    }
                    else {
                        Toast.makeText(this, R.string.image_you_picked_is_not_valid_skin, Toast.LENGTH_LONG).show();
                    }
                }
                catch (OutOfMemoryError e) {
                    // Decoding a large image can exhaust the heap. Catching the error lets the
                    // activity still finish as canceled instead of crashing.
                    Toast.makeText(this, R.string.not_enough_memory, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

            }
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the choose skin intents
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(getContentIntent, getString(R.string.select_skin));
        // EXTRA_INITIAL_INTENTS puts the media-store pick option in the same chooser as the apps
        // that answer GET_CONTENT.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        // The chooser starts only on first creation, so a recreated activity waits for the pending
        // result instead of opening a second chooser.
        if (savedInstanceState == null) {
            startActivityForResult(chooserIntent, REQUEST_CHOOSE_SKIN);
        }
    }
}
