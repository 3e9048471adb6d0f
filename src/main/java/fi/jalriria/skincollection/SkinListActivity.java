package fi.jalriria.skincollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;

import com.squareup.picasso.d0;
import com.squareup.picasso.u;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.play_iap.IdResources;
import fi.jalriria.play_iap.LayoutResources;

import java.util.List;

/**
 * Hosts the skin list fragment and returns the chosen skin as "skin_bitmap" once its image has
 * loaded.
 */
public class SkinListActivity extends AdActivity {

	public void loadImages(List<Uri> uris) {
		// Load failures are ignored, so the activity stays open for another pick.
		ImageFallback.loadIntoView(u.b(), uris, new d0() {
			
			@Override
			public void a(Drawable placeHolderDrawable) {
			}
			
			@Override
			public void a(Exception e, Drawable errorDrawable) {
			}
			
			@Override
			public void a(final Bitmap bitmap, u.e_2 from) {
				Intent result = new Intent();
				result.putExtra("skin_bitmap", bitmap);
				setResult(RESULT_OK, result);
				finish();
			}
		}, null);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.activity_fragment_container);

		// Only on first creation. After recreation the existing fragment is restored, and adding
		// another would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = SkinListFragment.newInstance();
			l transaction = u().a();
			transaction.a(IdResources.fragment_container, fragment);
			transaction.a();
		}
	}

	public static Intent createIntent(Context caller) {
		Intent intent = new Intent(caller, SkinListActivity.class);
		return intent;
	}
}
