/*
 * Screen where a username is searched, the front of the fetched skin is shown and the skin can be
 * used. SkinFetchController does the fetching and reports back here only between resume and pause,
 * when this activity is its listener. The use button downloads skinUrl again with Picasso. If
 * started for a result, it returns the URL and bitmap to the caller; otherwise it opens
 * SkinUseChooser, and choosing a skin saves it to the collection. skinUrl survives recreation
 * through the saved state.
 */
package fi.jalriria.skinstealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.searchview.SearchView;
import fi.jalriria.skin2.SkinConverter;
import fi.jalriria.skin2.SkinRenderer;
import fi.jalriria.skincollection.SkinListActivity;
import fi.jalriria.skincollection.SkinListFragment;
import fi.jalriria.skinusechooser.SkinUseChooser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkinStealActivity extends AdActivity implements SkinUseChooser.ChooserListener, SkinFetchController.ResultListener {

    private SkinFetchController fetchController;

    private ImageView previewImage;
    private Button useSkinButton;
    private String skinUrl;
    private boolean mCalledForResult;
    // Picasso holds a target only weakly; this keeps the use button's load alive.
    private Target useTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_steal);
        fetchController = new SkinFetchController();
        // Attaching also restores and observes a fetch still running from before recreation.
        fetchController.attach(this, (SearchView) findViewById(R.id.search_view), savedInstanceState);
        if (savedInstanceState != null) {
            skinUrl = savedInstanceState.getString("skin_url", null);
        }
        // getCallingActivity is only non-null when this activity was started for a result.
        mCalledForResult = getCallingActivity() != null;
        LinearLayout skinButtons = findViewById(R.id.skin_action_buttons);
        EditText usernameEditText = findViewById(R.id.username_edit_text);
        ImageView searchImage = findViewById(R.id.search_icon_image_view);
        ViewGroup loadingWrapper = findViewById(R.id.loading_wrapper_layout);
        ViewGroup searchViewWrapper = findViewById(R.id.search_wrapper_layout);
        previewImage = findViewById(R.id.skin_preview_image_view);
        useSkinButton = findViewById(R.id.use_skin_button);

        if (mCalledForResult) {
            useSkinButton.setCompoundDrawables(null, null, null, null);
        }

        // Setting and clearing the listener here means results never reach the activity while it
        // is paused.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                fetchController.setResultListener(null);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                fetchController.setResultListener(SkinStealActivity.this);
            }
        });

        useSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds the target strongly for as long as the load runs; the skin is
                // downloaded again from skinUrl, not reused from the preview.
                Picasso.get().load(skinUrl).into(useTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (mCalledForResult) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("skin_url", skinUrl);
                            returnIntent.putExtra("skin_bitmap", bitmap);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } else {
                            // Unlike the result path, which returns the raw download, this path
                            // converts the skin with convertLegacySkin before offering it.
                            SkinUseChooser.newInstance(SkinConverter.convertLegacySkin(bitmap), new ArrayList<>(Arrays.asList("fi.jalriria.skincollection.DeleteSkinActivity"))).show(SkinStealActivity.this);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    // On a failed load nothing happens, and the button stays as it was.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }
                });

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("skin_url", skinUrl);
        fetchController.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSkinsCleared() {
        // Unused
    }

    @Override
    public void hideUseButton() {
        useSkinButton.setVisibility(View.GONE);
    }

    @Override
    public void onSkinChosen(Bitmap bitmap, List<SkinUseChooser.UseOption> itemsToIgnore) {

        // Saves the chosen bitmap to the collection, opens the list and closes this screen.
        SkinListFragment.saveBitmapAsSkin(this, getDataStore(), bitmap);
        startActivity(SkinListActivity.createIntent(this));
        finish();
    }

    @Override
    public void onSkinFetched(String username, String skinUrl, Bitmap bitmap) {
        // Kept for the use button, which downloads the skin from this URL.
        this.skinUrl = skinUrl;
        Bitmap renderedSkinFront = SkinRenderer.renderFace(bitmap, SkinRenderer.Face.FRONT);
        BitmapDrawable skinBmpDrawable = new BitmapDrawable(getResources(), renderedSkinFront);
        // With filtering off, the small rendered face scales up with hard pixel edges, not blurred
        // ones.
        skinBmpDrawable.setFilterBitmap(false);
        previewImage.setImageDrawable(skinBmpDrawable);
        useSkinButton.setVisibility(View.VISIBLE);
    }
}
