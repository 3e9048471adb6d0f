/*
 * Hosts a libGDX skin editor, WardrobeScreen, alongside three pickers: a spinner of skin
 * collections, a horizontal list of armor parts and a horizontal list of armor skins. A change of
 * collection or part goes through refreshArmor, which retargets the armor adapter and gives the
 * editor a new ArmorListSource. That source loads armor images with Picasso from the UI thread and
 * turns them into textures on the Gdx thread. The base skin comes from saved state, the start
 * intent, or the bundled default followed by a chooser dialog, and loadEditor waits for the
 * chooser's result in that last case. The apply item returns the composited skin as the
 * "skin_bitmap" extra, or opens a purchase screen when the selected skin is locked.
 */
package fi.jalriria.wardrobe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.backends.android.AdAndroidApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.Holder;
import fi.jalriria.armoradapters.ArmorAdapter;
import fi.jalriria.armoradapters.ArmorPart;
import fi.jalriria.armoradapters.CollectionAdapter;
import fi.jalriria.armoradapters.PartPickerAdapter;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.inventorydata.InventoryItemEntity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skin.BitmapConverter;
import fi.jalriria.skindata.Skin;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollection;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinPurchaseIntents;
import fi.jalriria.skinbasechooser.SkinChooserDialogFragment;
import fi.jalriria.skin3.ArmorCategory;
import fi.jalriria.skin3.SkinPaths;

/**
 * Android activity for creating and editing skins
 */
public class WardrobeActivity extends AdAndroidApplication
        implements SkinChooserDialogFragment.SkinPickCallback {

    private FrameLayout editorRoot;
    private Spinner categorySpinner;
    private FrameLayout editorHolder;
    private RecyclerView partRecycler;
    private RecyclerView armorRecycler;
    private ArmorAdapter armorAdapter;
    private PartPickerAdapter partAdapter;
    private CollectionAdapter collectionAdapter;
    /**
     * Shared by UI callbacks and the Gdx thread: list clicks call setScroll on it, and the apply
     * handler calls refreshComposite and getCompositePixmap on it.
     */
    private WardrobeScreen editorPresenter;

    /**
     * Base skin for the editor; createBaseModelSkin reads it, onSaveInstanceState stores it under
     * "skin_bitmap" and onSkinPicked replaces it.
     */
    private Bitmap skinBitmap;


    private SkinCollection getSelectedCollection() {
        // The spinner's position indexes collectionAdapter directly, because that adapter backs
        // the spinner.
        return collectionAdapter.getCollection(categorySpinner.getSelectedItemPosition());
    }

    /**
     * Runs at most once per editor: later calls do nothing while editorHolder has children. The
     * editor view goes into editorHolder, beneath the placeholder in editorRoot, so the placeholder
     * stays on top until onInitialization fades it out.
     */
    private void loadEditor() {
        if (editorHolder.getChildCount() == 0) {
            Log.d("WardrobeActivity", "loadEditor()");
            AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
            editorHolder.addView(
                    initializeForView(editorPresenter, configuration),
                    0);
        }
    }


    /**
     * Pushes the current part and collection to both the armor list and the editor.
     */
    private void refreshArmor() {
        ArmorCategory part = partAdapter.getSelectedPart().getPart();
        SkinCollection skinCollection = getSelectedCollection();

        // The adapter is updated first because the new ArmorListSource reads its count and skins
        // from armorAdapter, so they must already reflect the new part and collection.
        armorAdapter.setPartType(part);
        armorAdapter.setCollection(skinCollection);

        // A new source is built on each refresh, but it wraps the same armorAdapter, so its
        // getCount follows later adapter changes as well.
        WardrobeScreen.ArmorSource source = new ArmorListSource(skinCollection, armorAdapter);

        editorPresenter.setLayerFilter(part);
        editorPresenter.setArmorSource(source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent startIntent = getIntent();

        setContentView(R.layout.activity_wardrobe);

        editorRoot = findViewById(R.id.editor_root);
        editorHolder = editorRoot.findViewById(R.id.editor_holder);
        categorySpinner = findViewById(R.id.category_spinner);

        categorySpinner.setBackgroundResource(R.drawable.category_spinner_background);

        // Lists only collections with at least 20 skins that are either open to everyone or owned
        // through a SKIN_PACK inventory row joined on the collection id. For example, a 25-skin
        // collection with SHOW_ONLY_OWNED true appears only when such a row exists, while a
        // 15-skin collection never appears.
        collectionAdapter = new CollectionAdapter(
                getAdConfig(),
                getDataStore().select(SkinCollectionEntity.class)
                        .leftJoin(InventoryItemEntity.class)
                        .on(InventoryItemEntity.ITEM_TYPE.eq(PurchaseType.SKIN_PACK.ordinal()) // Only skin packs
                                .and(InventoryItemEntity.ITEM_ID.eq(SkinCollectionEntity.ID_ATTRIBUTE))) // Only owned collections
                        .where(SkinCollectionEntity.SHOW_ONLY_OWNED_ATTRIBUTE.eq(false) // Don't hide when only owned is preferred
                                .or(InventoryItemEntity.ID.notNull())) // Show owned
                        .and(SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.greaterThanOrEqual(20))
                        .get()
                        .toList()
        );
        categorySpinner.setAdapter(collectionAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reset selections in armor when collection is changed
                armorAdapter.setSelectedPosition(0);
                // Moves the editor back to the first armor, matching the reset list selection.
                editorPresenter.setScroll(0);
                collectionAdapter.setSelectedPosition(position);
                // Redraws the spinner items so the new selected position is shown.
                collectionAdapter.notifyDataSetChanged();
                // Runs last so that the adapter already holds the reset selection when the new
                // source is built.
                refreshArmor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // setup parts selector
        partRecycler = findViewById(R.id.part_selection_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        DividerItemDecoration decoration = new DividerItemDecoration(this, manager.getOrientation());
        partRecycler.addItemDecoration(decoration);
        partRecycler.setLayoutManager(manager);
        partAdapter = new PartPickerAdapter();
        partRecycler.setAdapter(partAdapter);
        partAdapter.setListener(new PartPickerAdapter.OnPartClickListener() {
            @Override
            public void onPartSelected(int index) {
                // Treats index as an ArmorPart ordinal, so an index outside ArmorPart.values()
                // would throw ArrayIndexOutOfBoundsException.
                partAdapter.setSelectedPart(ArmorPart.values()[index]);
                partAdapter.notifyDataSetChanged();
                refreshArmor();
            }
        });


        // Initialize armor picker
        armorRecycler = findViewById(R.id.armor_selection_view);
        LinearLayoutManager armorManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        DividerItemDecoration armorDecoration = new DividerItemDecoration(this, armorManager.getOrientation());
        armorRecycler.addItemDecoration(armorDecoration);
        armorRecycler.setLayoutManager(armorManager);
        armorAdapter = new ArmorAdapter(
                getDataStore(),
                getPurchaseStore(),
                getAdConfig(),
                getResources().getDimensionPixelSize(R.dimen.armor_item_width),
                false);
        armorAdapter.observeLifecycle(this);
        armorRecycler.setAdapter(armorAdapter);
        armorAdapter.setClickListener(new ArmorAdapter.OnSkinClickListener() {
            @Override
            public void onSkinSelected(int position) {
                armorAdapter.setSelectedPosition(position);
                armorAdapter.notifyDataSetChanged();
                // List clicks move the editor here, and editor moves come back through
                // onIndexChanged, which keeps both selections in step.
                editorPresenter.setScroll(position);
            }
        });


        // Initialize LibGdx
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // createBaseModelSkin() reads skinBitmap when it is called, not when this object is built.
        // skinBitmap must therefore be set before the editor asks for the model texture.
        editorPresenter = new WardrobeScreen(
                new WardrobeScreen.TextureSource() {
                    @Override
                    public Texture getBackgroundTexture() {
                        // Decodes the background resource again on every call, so each call yields
                        // a separate texture.
                        return BitmapConverter.bitmapToTexture(
                                WardrobeActivity.this,
                                BitmapFactory.decodeResource(WardrobeActivity.this.getResources(), R.drawable.background));
                    }

                    @Override
                    public Texture createBaseModelSkin() {
                        return BitmapConverter.bitmapToTexture(
                                WardrobeActivity.this,
                                skinBitmap);
                    }
                }
        );
        editorPresenter.setListener(new WardrobeScreen.WardrobeListener() {
            @Override
            public void onIndexChanged(final int index) {
                // Note: Must be run on UI thread
                WardrobeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // findViewHolderForAdapterPosition returns null when the item has no
                        // laid-out view, so the list scrolls only when the item is off screen.
                        if (armorRecycler.findViewHolderForAdapterPosition(index) == null) {
                            // Move RecyclerView to show selected item
                            armorRecycler.scrollToPosition(index);
                        }

                        // Trigger update on item to move selection from possible previous view
                        armorAdapter.setSelectedPosition(index);
                        armorAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onInitialization() {
                // Note: Must be run on UI thread
                WardrobeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fade out placeholder image
                        final View placeholder = editorRoot.findViewById(R.id.editor_placeholder);
                        if (editorRoot != null) {
                            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                            // The fade lasts 300 ms, and the placeholder keeps covering the editor
                            // until the fade ends and it is removed.
                            fadeOutAnimation.setDuration(300);
                            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Removes the placeholder from editorRoot rather than hiding
                                    // it, so it takes no further part in layout.
                                    editorRoot.removeView(placeholder);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            // Start animation
                            placeholder.startAnimation(fadeOutAnimation);
                        }
                    }
                });
            }
        });

        // Restore stored state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("skin_bitmap")) {
                skinBitmap = savedInstanceState.getParcelable("skin_bitmap");

                // A restore skips the chooser and loads the editor straight from the saved base
                // bitmap.
                loadEditor();
            }
        } else if (startIntent.hasExtra("skin_bitmap")) {
            // This extra is set by createIntent(Context, Bitmap) only when its bitmap is non-null.
            skinBitmap = startIntent.getParcelableExtra("skin_bitmap");

            loadEditor();
        } else {

            // Load base Steve skin and let user pick a skin
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false; // Don't apply screen density
            // This default stays in place until onSkinPicked replaces it; if the dialog is
            // cancelled, onCancel3 loads the editor with it.
            skinBitmap = BitmapFactory.decodeResource(WardrobeActivity.this.getResources(), R.drawable.steve, options);

            // Pick skin base
            SkinChooserDialogFragment fragment = SkinChooserDialogFragment.newInstance();
            // The editor is not loaded here; loadEditor waits for the dialog to call onSkinPicked
            // or onCancel3.
            fragment.show3(this);
        }

        // First refresh
        refreshArmor();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wardrobe_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.apply) {

            // Continue in background
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The unlock check and refreshComposite run inside the runnable posted to
                    // Gdx.app, and only building the result Intent and finish go back to the UI
                    // thread.
                    final Skin selectedSkin = armorAdapter.getSelectedSkin();

                    // Applies only when hasPremium() holds or the selected skin is unlocked. Otherwise the
                    // purchase screen opens and this activity stays open with no result set.
                    if (hasPremium() || SkinAccess.isUnlocked(getPurchaseStore(), selectedSkin)) {
                        // Refresh composite
                        editorPresenter.refreshComposite();

                        // Return to UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent returnIntent = new Intent();
                                // Returns the edited composite rather than skinBitmap, under the
                                // same "skin_bitmap" key that createIntent uses for the input
                                // skin.
                                returnIntent.putExtra("skin_bitmap", BitmapConverter.pixmapToBitmap(editorPresenter.getCompositePixmap()));
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                    } else {
                        startActivity(
                                SkinPurchaseIntents.createSkinPurchaseIntent(
                                        WardrobeActivity.this,
                                        selectedSkin));
                    }
                }
            });

            // Returns true at once; whether the activity finishes or the purchase screen opens is
            // decided later in the posted runnable.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the base skin, not the edited composite, so a restored activity reloads the
        // editor from the base and armor choices are not kept.
        outState.putParcelable("skin_bitmap", skinBitmap);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates intent for this activity
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WardrobeActivity.class);
    }

    /**
     * Creates intent for this activity with bitmap as base skin
     */
    public static Intent createIntent(Context context, Bitmap bitmap) {
        Intent intent = createIntent(context);
        // A null bitmap leaves the extra out, so onCreate falls back to the default skin and shows
        // the chooser.
        if (bitmap != null) {
            intent.putExtra("skin_bitmap", bitmap);
        }
        return intent;
    }

    @Override
    public void onCancel3() {
        // Cancelling the chooser keeps the default skinBitmap that onCreate decoded.
        loadEditor();
    }

    @Override
    public void onSkinPicked(Bitmap bitmap) {
        skinBitmap = bitmap;

        // Disposes the old model before loadEditor; createBaseModelSkin reads the new skinBitmap
        // whenever the editor next asks for the base texture, and loadEditor adds the editor view
        // only if it is not there yet.
        editorPresenter.disposeModel();

        loadEditor();
    }

    /**
     * Connects the armor list to the editor: the count comes from the adapter, and images are
     * loaded one index at a time with Picasso.
     */
    public class ArmorListSource implements WardrobeScreen.ArmorSource {

        /**
         * Used only for its path when building image file names.
         */
        private SkinCollection collection;
        private ArmorAdapter adapter;

        public ArmorListSource(SkinCollection skinCollection, ArmorAdapter adapter) {
            setSource(skinCollection, adapter);
        }

        @Override
        public int getCount() {
            // Read from the adapter on each call, so it reflects the current part and collection.
            return adapter.getItemCount();
        }

        /**
         * The constructor delegates here, so both fields are set together.
         */
        public void setSource(SkinCollection skinCollection, ArmorAdapter adapter) {
            this.collection = skinCollection;
            this.adapter = adapter;
        }

        @Override
        public WardrobeScreen.Cancellable requestArmor(final int index, final Holder holder, final WardrobeScreen.LoadCallback callback) {
            // The same Target goes to both Picasso and the handle, so cancel can find the request
            // by that target.
            Target target = new ImageLoadCallback(this, callback);

            final Picasso picasso = Picasso.get();

            WardrobeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Skin skin = adapter.getSkinAt(index); // Note: Must be run on UI thread

                    if (skin != null) {
                        // The flag is true only when getPurchaseStore() is non-null and the skin is unlocked.
                        callback.setFinished(
                                getPurchaseStore() != null
                                        && SkinAccess.isUnlocked(getPurchaseStore(), skin));

                        // The file name is built from the collection path and the skin width, and
                        // getAdConfig().getUrls turns it into the URLs handed to
                        // loadWithFallbacks.
                        ImageFallback.loadWithFallbacks(picasso,
                                getAdConfig().getUrls(SkinPaths.formatFileName(collection.getPath(), skin.getWidth())),
                                target,
                                holder);
                    }
                }
            });

            return new ImageRequestHandle(this, picasso, target);
        }

        /**
         * Picasso target that forwards each result to the editor's LoadCallback on the Gdx thread.
         */
        class ImageLoadCallback implements Target {

            final ArmorListSource armorListSource;
            final WardrobeScreen.LoadCallback callback;

            ImageLoadCallback(ArmorListSource armorListSource, WardrobeScreen.LoadCallback callback) {
                this.armorListSource = armorListSource;
                this.callback = callback;
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // The texture conversion is handed to Gdx.app rather than done inside the Picasso
                // callback.
                Gdx.app.postRunnable(new BitmapLoadedTask(this, bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load is reported to the editor as cancelled(), not as an error.
                Gdx.app.postRunnable(new LoadFailedTask(this));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            /**
             * Holds the bitmap so that it can be turned into a texture later on the Gdx thread.
             */
            class BitmapLoadedTask implements Runnable {

                final ImageLoadCallback imageLoadCallback;
                final Bitmap bitmap;

                BitmapLoadedTask(ImageLoadCallback imageLoadCallback, Bitmap bitmap) {
                    this.imageLoadCallback = imageLoadCallback;
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    // Texture creation happens here on the Gdx thread, and the result goes
                    // straight to the editor's callback.
                    imageLoadCallback.callback.setData(BitmapConverter.bitmapToTexture(WardrobeActivity.this, bitmap));
                }

            }

            class LoadFailedTask implements Runnable {

                final ImageLoadCallback imageLoadCallback;

                LoadFailedTask(ImageLoadCallback imageLoadCallback) {
                    this.imageLoadCallback = imageLoadCallback;
                }

                @Override
                public void run() {
                    imageLoadCallback.callback.cancelled();
                }

            }

        }

        /**
         * Handle given to the editor; cancel posts to the UI thread because Picasso's
         * cancelRequest must be called from the main thread.
         */
        class ImageRequestHandle implements WardrobeScreen.Cancellable {

            final ArmorListSource armorListSource;
            final Picasso picasso;
            final Target target;

            ImageRequestHandle(ArmorListSource armorListSource, Picasso picasso, Target target) {
                this.armorListSource = armorListSource;
                this.picasso = picasso;
                this.target = target;
            }

            @Override
            public void cancel() {
                WardrobeActivity.this.runOnUiThread(new CancelTask(this));
            }

            class CancelTask implements Runnable {

                final ImageRequestHandle imageRequestHandle;

                CancelTask(ImageRequestHandle imageRequestHandle) {
                    this.imageRequestHandle = imageRequestHandle;
                }

                @Override
                public void run() {
                    // Cancelling by target stops Picasso from calling ImageLoadCallback for a load
                    // that has not finished yet, so neither setData nor cancelled reaches the
                    // editor from that request.
                    imageRequestHandle.picasso.cancelRequest(imageRequestHandle.target);
                }

            }

        }

    }

}
