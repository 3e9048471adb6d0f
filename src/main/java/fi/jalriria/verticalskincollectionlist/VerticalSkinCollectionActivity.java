/*
 * Shows local skins and skin collections in an auto-fitting grid and routes each pick: local skins
 * load from their file, collection skins load from configured URLs once the collection is
 * unlocked, and locked collections open a purchase screen. When started for a result it returns
 * the chosen bitmap and finishes; otherwise a chooser decides whether to replace, delete or save a
 * local skin. New skins come from the editor, from a gallery import or from the search-driven
 * fetch controller. Free users are held to three local skins. skinPath survives restarts so that
 * the chooser's answer can still act on the clicked file.
 */
package fi.jalriria.verticalskincollectionlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.gridautofitlayoutmanager.GridAutoFitLayoutManager;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.play_iap.R;
import fi.jalriria.root_activity.RootActivityCompat;
import fi.jalriria.searchview.SearchView;
import fi.jalriria.skin2.SkinConverter;
import fi.jalriria.skinbasechooser.GalleryPickActivity;
import fi.jalriria.skincollection.SavingSkinEditActivity;
import fi.jalriria.skindata.LocalSkin;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollection;
import fi.jalriria.skindata.SkinPurchaseIntents;
import fi.jalriria.skins.SkinManager;
import fi.jalriria.skinstealer.SkinFetchController;
import fi.jalriria.skinusechooser.SkinUseChooser;

import io.requery.query.Scalar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class VerticalSkinCollectionActivity extends AdActivity
implements SkinUseChooser.ChooserListener, SkinFetchController.ResultListener, AlertDialogFragment.ChoiceListener  {

    /**
     * Path of the local skin clicked last, or null after a collection skin is clicked;
     * onSkinChosen uses it to choose between delete, overwrite and save-as-new.
     */
    private String skinPath;

    private SkinCollectionAdapter adapter;
    private SkinFetchController skinStealer;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the local-skin target
     * alive until its load finishes.
     */
    private Target localSkinTarget;
    private final ImageFallback.LoadHolder skinLoad = new ImageFallback.LoadHolder();
    private final RootActivityCompat rootActivity = new RootActivityCompat();

    private void createNewSkin() {
        // Request code 7390: on RESULT_OK, onActivityResult reloads the grid.
        startActivityForResult(SavingSkinEditActivity.createIntent(this), 7390);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7998 is the store screen opened at the free cap, 8390 is the gallery import and 7390 is
        // the editor; any other code goes to rootActivity first.
        switch(requestCode) {
            case 7998:
                // Any result other than OK from the store shows this dialog, and its positive
                // button opens the store again through onPositive.
                if (resultCode != RESULT_OK) {
                    AlertDialogFragment.newInstance(
                            getString(R.string.sorry),
                            getString(R.string.sorry_free_users_can_only_create_3_skins_at_a_time),
                            getString(R.string.subscribe),
                            getString(R.string.cancel)
                    ).showIn(this);
                }
                break;
            case 8390:
                if (resultCode == RESULT_OK) {
                    // The imported bitmap goes straight into the editor under 7390, so saving the
                    // edit also refreshes the grid.
                    startActivityForResult(SavingSkinEditActivity.createIntent(this, data.<Bitmap>getParcelableExtra("skin_bitmap")), 7390);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 7390:
                if (resultCode == RESULT_OK) {
                    adapter.loadSkinCollections();
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                // super only sees results that rootActivity did not handle.
                if (!rootActivity.handleActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivity.setUp(this, savedInstanceState);

        // On a first launch there is no bundle, so skinPath stays null.
        if (savedInstanceState != null) {
            skinPath = savedInstanceState.getString("SKIN_PATH");
        }

        setContentView(R.layout.vertical_skin_collection_activity);

        View createSkinButton = findViewById(R.id.create_skin_button);
        createSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // free users may keep at most three local skins
                if (!hasPremium()) {
                    // The count is read on each click, so skins deleted since the last click are
                    // taken into account; with 3 skins stored, 3 >= 3 opens the store instead of
                    // the editor.
                    Scalar<Integer> countQuery = getDataStore()
                            .count(LocalSkin.class)
                            .get();
                    int userLocalSkinCount = countQuery.value();
                    if (userLocalSkinCount >= 3) {
                        String premiumSkuId = getAdConfig().getPremiumSkuId();
                        Intent intent = IntentFactoryProvider.getFactory().createStoreIntent(VerticalSkinCollectionActivity.this, premiumSkuId);
                        // Returning here skips the editor; the store's answer comes back under
                        // case 7998.
                        startActivityForResult(intent, 7998);
                        return;
                    }
                }
                FirebaseAnalytics.getInstance(VerticalSkinCollectionActivity.this).logEvent("skins_capped", new Bundle());
                createNewSkin();
            }
        });

        // When the activity is started for a result it only picks a skin to return, so the create
        // button is hidden.
        createSkinButton.setVisibility((getCallingActivity() != null) ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.skin_collection_recycler_view);
        // The adapter gets 72 dp converted to pixels, for example 144 px at a density of 2.0,
        // while the layout manager below is given the raw 72.
        adapter = new SkinCollectionAdapter(getDataStore(), getPurchaseStore(), getAdConfig(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics()));

        final GridAutoFitLayoutManager layoutManager = new GridAutoFitLayoutManager(this, 72);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item whose adapter span is not 1 takes the value of layoutManager.getSpanCount() instead
                // of its own count.
                return adapter.getSpanSize(position) != 1 ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new SkinCollectionAdapter.SkinSelectionListener() {

            @Override
            public void onCreateSkinClicked() {
                createNewSkin();
            }

            @Override
            public void onLocalSkinClicked(String path) {
                // The path is stored before the asynchronous load so that the chooser's later
                // answer can act on this file.
                skinPath = path;
                Picasso.get().load(new File(path).toURI().toString()).into(localSkinTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A recycled bitmap is skipped silently, and no chooser appears.
                        if (!bitmap.isRecycled()) {
                            showOrReturnResult(bitmap, true);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        // Not implemented
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        // Not implemented
                    }
                });
            }

            @Override
            public void onCategoryClicked(SkinCollection collection) {
                Log.d("VerticalSkinAct", String.format("onCategoryClicked %d", collection.getId()));
                // Only locked collections react; a click on an unlocked collection does nothing
                // here.
                if (!SkinAccess.isUnlocked(getPurchaseStore(), collection)) {
                    openSkinCollection(collection);
                }
            }

            @Override
            public void onSkinClicked(SkinCollection collection, int which) {
                // Cleared so that the chooser's answer for a collection skin saves a new file
                // instead of overwriting or deleting the local skin clicked last.
                skinPath = null;
                Log.d("VerticalSkinAct", String.format("onSkinClicked %d %d", collection.getId(), which));

                if (!SkinAccess.isUnlocked(getPurchaseStore(), collection)) {
                    openSkinCollection(collection);
                } else {
                    // The URL list comes from the ad config for this collection's image path, and
                    // the loaded bitmap passes through the legacy converter before it is shown
                    // with isLocal false.
                    ImageFallback.loadWithFallbacks(Picasso.get(), getAdConfig().getUrls(SkinCollectionAdapter.buildImagePath(collection, which)), new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            showOrReturnResult(SkinConverter.convertLegacySkin(bitmap), false);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                            // Not implemented
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable drawable) {
                            // Not implemented
                        }
                    }, skinLoad);
                }
            }

            @Override
            public void onSearchViewCreated(SearchView searchView) {

                // A new controller is made for each search view created; fetched skins come back
                // through onSkinFetched, and the onCreate bundle lets it restore its state.
                skinStealer = new SkinFetchController();
                skinStealer.setResultListener(VerticalSkinCollectionActivity.this);
                skinStealer.attach(VerticalSkinCollectionActivity.this, searchView, savedInstanceState);
            }
        });

        adapter.loadSkinCollections();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skin_list_menu, menu);
        rootActivity.createOptionsMenu(this, menu);
        super.onCreateOptionsMenu(menu);
        // Returning true shows the menu whatever super returns.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.import_from_file) {
            // The picked image comes back under case 8390.
            startActivityForResult(new Intent(this, GalleryPickActivity.class), 8390);
            return true;
        } else return rootActivity.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid reloads on every resume, so purchases or edits made in other screens appear.
        adapter.loadSkinCollections();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // skinStealer is null until the adapter has created the search view.
        if (skinStealer != null) {
            skinStealer.saveState(outState);
        }
        outState.putString("SKIN_PATH", skinPath);
        rootActivity.restoreState(outState);
        super.onSaveInstanceState(outState);
    }

    private void saveBitmapAsSkin(Bitmap bitmap) {

        File skinFile = SkinManager.createSkinFile(this);
        try (FileOutputStream out = new FileOutputStream(skinFile)) {
            // A database row is added only when compression succeeds; on an IOException the stack
            // trace is printed and nothing is inserted.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {

                LocalSkin skin = new LocalSkinEntity();
                skin.setPath(skinFile.getAbsolutePath());

                getDataStore().insert(skin);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showOrReturnResult(Bitmap bitmap, boolean isLocal) {
        // A caller gets the bitmap under "skin_bitmap", the same key this activity reads from the
        // gallery import.
        if (getCallingActivity() != null) {
            Intent returnData = new Intent();
            returnData.putExtra("skin_bitmap", bitmap);
            setResult(RESULT_OK, returnData);
            finish();
        } else {
            ArrayList<String> excludeChoices = new ArrayList<>();

            // Collection skins have no local file, so the delete activity is left out of the
            // chooser by name.
            if (!isLocal) {
                excludeChoices.add("fi.jalriria.skincollection.DeleteSkinActivity");
            }

            SkinUseChooser.newInstance(bitmap, excludeChoices).show(this);
        }
    }

    private void openSkinCollection(SkinCollection collection) {
        startActivity(SkinPurchaseIntents.createSkinCollectionPurchaseIntent(this, collection));
    }

    @Override
    public void onSkinChosen(Bitmap skinBitmap, List<SkinUseChooser.UseOption> selectedOptions) {
        // Order of checks: delete when a local skin was clicked and DELETE was chosen; otherwise
        // overwrite that file unless FORCE_NEW was chosen; otherwise save a new file. With
        // skinPath null and a bitmap given, only the last branch runs.
        if (skinPath != null && selectedOptions.contains(SkinUseChooser.UseOption.DELETE)) {
            // The trailing get().value() is what runs the delete.
            getDataStore().delete(LocalSkinEntity.class)
                    .where(LocalSkinEntity.PATH.eq(skinPath))
                    .get()
                    .value();
        } else if (skinBitmap != null && skinPath != null && !selectedOptions.contains(SkinUseChooser.UseOption.FORCE_NEW)) {
            // replace
            URI uri = new File(skinPath).toURI();
            try (FileOutputStream out = new FileOutputStream(skinPath)) {
                skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The cache key is built the same way as in onLocalSkinClicked, so the grid shows the
            // overwritten pixels rather than the cached image.
            Picasso.get().invalidate(uri.toString());
        } else if (skinBitmap != null) {
            saveBitmapAsSkin(skinBitmap);
        }

        // Reloads in every case, including when no branch ran.
        adapter.loadSkinCollections();
    }

    @Override
    public void hideUseButton() {
    }

    @Override
    public void onSkinsCleared() {
    }

    @Override
    public void onSkinFetched(String username, String playerName, Bitmap image) {
        // Each fetched image becomes a new local skin row, and the grid then reloads.
        saveBitmapAsSkin(image);
        adapter.loadSkinCollections();
    }

    @Override
    public void onPositive(boolean[] selectedItems) {
        // The positive button of the dialog shown at the cap opens the store for the premium SKU;
        // it is started without a result code, so no dialog follows it.
        String premiumSkuId = getAdConfig().getPremiumSkuId();
        startActivity(IntentFactoryProvider.getFactory().createStoreIntent(this, premiumSkuId));
    }

    @Override
    public void onNeutral(boolean[] selectedItems) {
    }

    @Override
    public void onNegative(boolean[] selectedItems) {
    }
}
