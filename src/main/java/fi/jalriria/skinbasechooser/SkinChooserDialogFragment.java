/*
 * Dialog that lists the activities answering the "fi.example.PICK_SKIN" action through
 * ChooserDialogFragment. It forwards the picked skin bitmap, or a cancel, to its host activity.
 * The host must implement SkinPickCallback: show3, onCreateDialog and deliverBitmap all check
 * this, so a wrong host fails with a RuntimeException. getIntentExtras hands the arguments bundle,
 * which holds the filter list from newInstanceWithFilter, to the base class.
 */
package fi.jalriria.skinbasechooser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import fi.jalriria.dialogchooser.ChooserDialogFragment;
import fi.jalriria.play_iap.R;

import java.util.ArrayList;

public class SkinChooserDialogFragment extends ChooserDialogFragment {

	/**
	 * Set in onCreateDialog and read only by onChooserDismissed.
	 */
	private SkinPickCallback listener;

	private void deliverBitmap(Bitmap bitmap) {
		FragmentActivity host = getActivity();
		checkHost(host);

		// Read from the host again here rather than from the field, which is only set in onCreateDialog().
		SkinPickCallback listener = (SkinPickCallback) host;
		dismiss();
		listener.onSkinPicked(bitmap);
	}

	public static SkinChooserDialogFragment newInstance() {
		return newInstanceWithFilter(new ArrayList<String>());
	}

	@Override
	protected String getIntentAction() {
		return "fi.example.PICK_SKIN";
	}

	@Override
	protected void onItemSelected(int which, int requestCode, Intent data) {
		// The chosen activity returns its skin under "skin_bitmap", the key every picker activity
		// in this package uses for its result.
		deliverBitmap((Bitmap) data.getParcelableExtra("skin_bitmap"));
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity host = getActivity();
		checkHost(host);

		listener = (SkinPickCallback) host;
		
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	protected void onChooserDismissed() {
		// Relies on onCreateDialog having already assigned listener.
		listener.onCancel3();
	}

	@Override
	protected Bundle getIntentExtras() {
		return getArguments();
	}

	@Override
	protected String getChooserTitle() {
		return getString(R.string.choose_skin);
	}

	private void checkHost(Object host) {
		if (!(host instanceof SkinPickCallback)) {
			// A null host also fails the instanceof test, but then throws a NullPointerException
			// from getClass() rather than this message.
			throw new RuntimeException("Activity " + host.getClass().getSimpleName() + " not instance of " + SkinPickCallback.class.getSimpleName());
		}
	}

	/**
	 * Creates the chooser with a list of activities to filter out.
	 */
	public static SkinChooserDialogFragment newInstanceWithFilter(ArrayList<String> filter) {
		SkinChooserDialogFragment fragment = new SkinChooserDialogFragment();

		Bundle args = new Bundle();
		// newInstance passes an empty list here, which names nothing to filter out.
		args.putStringArrayList("filter_activitys", filter);
		fragment.setArguments(args);

		return fragment;
	}

	public static interface SkinPickCallback {
		public void onSkinPicked(Bitmap bitmap);
		public void onCancel3();
	}

    @Override
    public void show3(AppCompatActivity activity) {
		checkHost(activity);
		super.show3(activity);
    }
}
