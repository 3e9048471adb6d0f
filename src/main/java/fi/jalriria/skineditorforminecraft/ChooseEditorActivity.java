package fi.jalriria.skineditorforminecraft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.backends.android.ComplexSkinEditActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

public class ChooseEditorActivity extends AdActivity implements AlertDialogFragment.ChoiceListener {

    /**
     * Logs the chooser event and builds the dialog. Positive leads to startComplexEditor, negative
     * to the simple editor, and the single checkbox decides whether the choice is stored.
     */
    private void showEditorChooser() {
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("show_editor_chooser", new Bundle());
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(
                "Which editor would you like to use?",
                getString(R.string.three_dee),
                null,
                getString(R.string.two_dee),
                new String[]{getString(R.string.remember_this_choice)}, new boolean[]{false}
        );

        // This activity implements ChoiceListener; its three callbacks below receive the checkbox
        // states in an array matching the single item passed here.
        alertDialogFragment.show(this);
    }

    private void startComplexEditor() {
        Intent intent;

        intent = ComplexSkinEditActivity.createIntent(this, getSkinBitmap());
        startEditActivity(intent);
    }

    private void startSimpleEditor() {
        startEditActivity(SimpleSkinEditActivity.createIntent(this, getSkinBitmap()));
    }

    /**
     * Index 0 stands for the startComplexEditor path and any other value for the simple editor;
     * onCreate reads it back the same way.
     */
    private void saveChosenEditor(int index) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("chosen_editor", index).apply();
    }

    public Bitmap getSkinBitmap() {
        // Reads the same key that createIntent writes, and each call decodes or reads the bitmap
        // anew.
        if(getIntent().hasExtra("skin_bitmap")) {
            return (Bitmap) getIntent().getParcelableExtra("skin_bitmap");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the resource at its stored pixel size instead of scaling it for
        // screen density, so skin coordinates stay exact.
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), Drawable2.steve, options);
    }

    @Override
    public void onPositive(boolean[] itemChecks) {
        // The dialog has one checkbox, so index 0 is the remember-this-choice item.
        if (itemChecks[0]) {
            saveChosenEditor(0);
        }
        startComplexEditor();
    }

    @Override
    public void onNeutral(boolean[] itemChecks) {
        Log.d("ChooseEditorActivity", "neutral clicked");
        // Cancelling ends the whole flow and reports RESULT_CANCELED to this activity's caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNegative(boolean[] itemChecks) {
        if (itemChecks[0]) {
            saveChosenEditor(1);
        }
        startSimpleEditor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ChooseEditorActivity", "onActivityResult " + requestCode + " " + resultCode);
        // 22333 must match the request code in startEditActivity; the editor's result and data are
        // forwarded unchanged.
        if(requestCode == 22333) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = getIntent().getExtras();
        Intent originIntent = getIntent();
        // Only on first start: after a re-creation the editor or the dialog is already open.
        if (savedInstanceState != null) {
            return;
        }
        // contains is checked first because getInt's default of 0 would otherwise open the 3D
        // editor for someone who never chose.
        if (preferences.contains("chosen_editor")) {
            int chosenEditor = preferences.getInt("chosen_editor", 0);
            if (chosenEditor == 0) {
                startComplexEditor();
            } else {
                startSimpleEditor();
            }
        } else {
            showEditorChooser();
        }
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    /**
     * A null bitmap leaves out the extra, so getSkinBitmap falls back to the default resource.
     */
    public static Intent createIntent(Context context, Bitmap skinBitmap) {
        Intent intent = createIntent(context);
        if(skinBitmap != null) {
            intent.putExtra("skin_bitmap", skinBitmap);
        }
        return intent;
    }

    public void startEditActivity(Intent intent) {
        Log.d("ChooseEditorActivity", "started edit activity 22333");
        // The request code must stay equal to the one onActivityResult checks.
        startActivityForResult(intent, 22333);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseEditorActivity.class);
    }
}
