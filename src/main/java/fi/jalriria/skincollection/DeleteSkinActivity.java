package fi.jalriria.skincollection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import fi.jalriria.data.DatabaseActivity;
import fi.jalriria.skinusechooser.SkinUseChooser;

/**
 * Passes the incoming skin straight back, tagged with the DELETE action. The flag travels as an
 * ordinal, so reordering UseOption changes its meaning.
 */
public class DeleteSkinActivity extends DatabaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent result = new Intent();
		result.putExtra("flags", new int[] {SkinUseChooser.UseOption.DELETE.ordinal()} );
		result.putExtra("skin_bitmap", (Parcelable) getIntent().getParcelableExtra("skin_bitmap"));
		
		setResult(RESULT_OK, result);
		finish();
	}
}
