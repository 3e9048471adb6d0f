/*
 * Hosts SkinListFragment and returns a skin bitmap to its caller. loadImages downloads an image
 * through ImageFallback from the given URIs. Once the image loads, the activity finishes with
 * RESULT_OK and the bitmap under "skin_bitmap". The fragment is added only on first creation,
 * because the fragment manager restores it after recreation.
 */
package fi.jalriria.skincollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.play_iap.R;

import java.util.List;

public class SkinListActivity extends AdActivity {

	/**
	 * A single holder for the activity, passed with every loadImages call.
	 */
	private final ImageFallback.LoadHolder skinLoad = new ImageFallback.LoadHolder();

	public void loadImages(List<Uri> uris) {
		ImageFallback.loadWithFallbacks(Picasso.get(), uris, new Target() {
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
			
			// A failed load is ignored: the activity stays open and no result is set.
			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			}
			
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				Intent result = new Intent();
				result.putExtra("skin_bitmap", bitmap);
				setResult(RESULT_OK, result);
				finish();
			}
		}, skinLoad);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);

		if (savedInstanceState == null) {
			Fragment fragment = SkinListFragment.newInstance();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, fragment);
			transaction.commit();
		}
	}

	public static Intent createIntent(Context caller) {
		Intent intent = new Intent(caller, SkinListActivity.class);
		return intent;
	}
}
