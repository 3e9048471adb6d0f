/*
 * Returns the bundled default skin image as the "skin_bitmap" extra with RESULT_OK and finishes at
 * once, without showing any UI.
 */
package fi.jalriria.skinbasechooser;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fi.jalriria.play_iap.Drawable2;

public class SteveSkinPickActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled false the image decodes at its stored pixel size, so screen density cannot
		// change the skin's dimensions.
		options.inScaled = false;

		Intent result = new Intent();
		result.putExtra("skin_bitmap", BitmapFactory.decodeResource(getResources(), Drawable2.steve, options));
		setResult(RESULT_OK, result);

		finish();
	}
}
