/*
 * Shows the skin catalogue as swipeable pages of skin grids and runs the flows that start from it:
 * creating, editing, deleting and buying skins. SkinPagerAdapter builds one grid page per
 * collection with at least 20 skins, plus a first "your skins" page when any local skin exists. A
 * tap on an allowed skin loads its bitmap through loadSkinBitmap, and the SkinUseChooser then
 * calls back into onSkinChosen. onSkinChosen writes, overwrites or deletes the local skin and
 * rebuilds the pager. Request codes tie each activity result back to the premium, create or
 * purchase step that started it, and skinUri and purchasingSkinPosition carry that state across
 * recreation.
 */
package fi.jalriria.skincollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import fi.jalriria.ads.AdFragment;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.play_iap.R;
import fi.jalriria.skins.SkinManager;
import fi.jalriria.skins2.SkinViewHolder;
import fi.jalriria.skindata.LocalSkin;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skindata.Skin;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skindata.SkinPurchaseIntents;
import fi.jalriria.skinusechooser.SkinUseChooser;

import io.requery.Persistable;
import io.requery.meta.QueryAttribute;
import io.requery.sql.EntityDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SkinListFragment extends AdFragment implements AlertDialogFragment.ChoiceListener, SkinUseChooser.ChooserListener {

    private FloatingActionButton createSkinButton;
    private ViewPager categoriesPager;
    private SkinPagerAdapter pagerAdapter;
    /**
     * Index of the locked skin whose purchase was started, read back when CONFIRM_PRICE_REQUEST
     * returns OK; it restores to -1 when absent from saved state.
     */
    private int purchasingSkinPosition;
    /**
     * String form of the first URI of the skin last loaded into the chooser; onSkinChosen parses
     * it to decide whether to overwrite, delete or create a file.
     */
    private String skinUri;
    private final ImageFallback.LoadHolder skinLoad = new ImageFallback.LoadHolder();

    /**
     * Resolves the position against the adapter of the page the pager currently shows, so it
     * depends on setPrimaryItem having run.
     */
    private void loadSkinBitmap(final int position) {
        final List<Uri> uris = ((BaseSkinAdapter) pagerAdapter.getCurrentView().getAdapter()).getUris(position);
        // Only the first URI is recorded, even when a later fallback URI is the one that actually
        // loads.
        skinUri = uris.get(0).toString();
        // The same skinLoad holder is passed on every call. A failed load does nothing, so no
        // chooser appears.
        ImageFallback.loadWithFallbacks(Picasso.get(), uris, new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The chooser opens only for a live bitmap, with this fragment as its listener.
                if (!bitmap.isRecycled()) {
                    SkinUseChooser.newInstance(bitmap, null).show(SkinListFragment.this);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        }, skinLoad);
    }

    public static Fragment newInstance(boolean showAds) {
        Fragment fragment = new SkinListFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_ads", showAds);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance() {
        return newInstance(false);
    }

    private void setupPager() {
        pagerAdapter = new SkinPagerAdapter(getDataStore());
        categoriesPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("skin_uri", skinUri);
        outState.putInt("purchasing_skin_position", purchasingSkinPosition);
        super.onSaveInstanceState(outState);
    }

    public void refreshPager() {
        // When the local tab already exists the same adapter is reattached and keeps its
        // collection list. Otherwise a new adapter is built so a newly created first local skin
        // adds the "your skins" page, and the pager jumps to page 0.
        if (pagerAdapter.hasLocalSkins) {
            categoriesPager.setAdapter(pagerAdapter);
        } else {
            setupPager();
            categoriesPager.setCurrentItem(0, true);
        }
    }


    protected void startCreateSkin() {
        Intent intent = SavingSkinEditActivity.createIntent(requireContext());
        startActivityForResult(intent, CREATE_SKIN_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_skin_list, container, false);
        createSkinButton = (FloatingActionButton) root.findViewById(R.id.create_skin_button);
        createSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics.getInstance(view.getContext()).logEvent("create_skin_clicked", new Bundle());
                // Free users who already have 3 or more local skins are sent to the premium store
                // instead of the editor. For example, 2 skins opens the editor and 3 opens the
                // store.
                if (!isAdsDisabled() && getDataStore().count(LocalSkin.class).get().value() >= 3) {
                    String premiumSkuId = getAdConfig().getPremiumSkuId();
                    Intent intent = IntentFactoryProvider.getFactory().createStoreIntent(requireContext(), premiumSkuId);
                    startActivityForResult(intent, PREMIUM_REQUEST);
                } else {
                    startCreateSkin();
                }
            }
        });

        // Restores the values written in onSaveInstanceState before the pager is rebuilt.
        if (savedInstanceState != null) {
            skinUri = savedInstanceState.getString("skin_uri", null);
            purchasingSkinPosition = savedInstanceState.getInt("purchasing_skin_position", -1);
        }

        categoriesPager = (ViewPager) root.findViewById(R.id.categories_view_pager);
        setupPager();

        LocalBroadcastManager.getInstance(requireContext());

        return root;
    }

    private static final int CREATE_SKIN_REQUEST = 7392;
    private static final int PREMIUM_REQUEST = 7998;
    private static final int CONFIRM_PRICE_REQUEST = 7395;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A premium store result that is not OK shows a dialog whose positive button leads to
        // onPositive, which opens the store again.
        if (requestCode == PREMIUM_REQUEST) {
            if (resultCode != Activity.RESULT_OK) {
                AlertDialogFragment.newInstance(
                        getString(R.string.sorry),
                        getString(R.string.sorry_free_users_can_only_create_3_skins_at_a_time),
                        getString(R.string.subscribe),
                        getString(R.string.cancel)
                ).show(this);
            }
        } else if (requestCode == CREATE_SKIN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                refreshPager();
            }
        } else if (requestCode == CONFIRM_PRICE_REQUEST) {
            // After a confirmed purchase the stored position is loaded into the chooser, and the
            // current grid is notified so it redraws.
            if (resultCode == Activity.RESULT_OK) {
                int index = categoriesPager.getCurrentItem();
                BaseSkinAdapter adapter = (BaseSkinAdapter) pagerAdapter.getCurrentView().getAdapter();
                loadSkinBitmap(purchasingSkinPosition);
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG into a new file from SkinManager. A LocalSkin row
     * with that file's absolute path is inserted only when compression succeeds; an IOException is
     * printed and inserts nothing.
     */
    public static void saveBitmapAsSkin(Context context, EntityDataStore<Persistable> store, Bitmap resultBitmap) {
        File skinFile = SkinManager.createSkinFile(context);
        try (FileOutputStream out = new FileOutputStream(skinFile)) {
            if (resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                LocalSkin localSkin = new LocalSkinEntity();
                localSkin.setPath(skinFile.getAbsolutePath());
                store.insert(localSkin);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPositive(boolean[] itemsChecked) {
        // Positive button of the free-user limit dialog: opens the premium SKU in the store
        // without waiting for a result.
        String premiumSkuId = getAdConfig().getPremiumSkuId();
        Intent i = IntentFactoryProvider.getFactory().createStoreIntent(requireContext(), premiumSkuId);
        startActivity(i);
    }

    @Override
    public void onSkinChosen(Bitmap resultBitmap, List<SkinUseChooser.UseOption> modes) {
        Uri savedUri = Uri.parse(skinUri);
        // A file-scheme URI marks a local skin; any other scheme is a catalogue skin and always
        // falls through to saving a new copy.
        boolean fileSkin = savedUri.getScheme().equals("file");
        // DELETE removes every LocalSkin row whose path equals the file path; the file itself is
        // left in place.
        if (fileSkin && modes.contains(SkinUseChooser.UseOption.DELETE)) {
            int deleted = getDataStore().delete(LocalSkinEntity.class)
                    .where(LocalSkinEntity.PATH.eq(savedUri.getPath()))
                    .get()
                    .value();
        } else if (fileSkin && !modes.contains(SkinUseChooser.UseOption.FORCE_NEW)) {
            // Without FORCE_NEW a local skin is overwritten in place. The Picasso cache entry for
            // its URI is then invalidated so the grid shows the new image instead of the cached
            // one.
            try (FileOutputStream out = new FileOutputStream(savedUri.getPath())) {
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Picasso.get().invalidate(savedUri);
        } else {
            saveBitmapAsSkin(requireContext(), getDataStore(), resultBitmap);
        }

        // Rebuilds the pages in every branch so deletions, edits and new skins appear.
        refreshPager();
    }

    @Override
    public void onSkinsCleared() {
    }

    @Override
    public void onNeutral(boolean[] itemsChecked) {
    }

    @Override
    public void onNegative(boolean[] itemsChecked) {
    }

    /**
     * Page 0 is the local skin grid when hasLocalSkins is true; the remaining pages map to skins
     * shifted by one.
     */
    public class SkinPagerAdapter extends PagerAdapter {
        private boolean hasLocalSkins;
        private List<SkinCollectionEntity> skins;
        private final EntityDataStore<Persistable> requeryStore;
        private RecyclerView currentView;

        public SkinPagerAdapter(EntityDataStore<Persistable> store) {
            requeryStore = store;
            loadData();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page being shown so the fragment can reach its grid adapter in
            // loadSkinBitmap and onActivityResult.
            currentView = (RecyclerView) object;
            super.setPrimaryItem(container, position, object);
        }

        public RecyclerView getCurrentView() {
            return currentView;
        }

        public void loadData() {
            // Only collections with a skin count of at least 20 become pages.
            skins = requeryStore.select(SkinCollectionEntity.class, new QueryAttribute[0])
                    .where(SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.gte(20))
                    .get()
                    .toList();
            // Fetches at most one LocalSkin row, just to learn whether any exist.
            hasLocalSkins = requeryStore.select(LocalSkin.class, new QueryAttribute[0])
                    .get()
                    .firstOrNull() != null;
        }

        @Override
        public int getCount() {
            // For example, 3 qualifying collections plus local skins gives 4 pages, and position 2
            // maps to skins.get(1).
            return skins.size() + (hasLocalSkins ? 1 : 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Context context = container.getContext();
            RecyclerView recyclerView = new RecyclerView(context);

            DisplayMetrics metrics = SkinListFragment.this.getResources().getDisplayMetrics();
            // Screen width in dp; for example 1080 px at density 3 gives 360.
            int scaledWidth = (int) (metrics.widthPixels / metrics.density);

            // roughly one column per 64dp of screen width
            int spanCount = scaledWidth / 64;
            // Integer division happens in dp before converting back to pixels. For example, 360 dp
            // over 5 columns gives 72 dp, which is 216 px at density 3.
            int columnWidth = (int) ((scaledWidth / spanCount) * metrics.density);

            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));

            boolean localSkins = position == 0;
            final BaseSkinAdapter adapter = hasLocalSkins && localSkins ?
                    new LocalSkinAdapter(columnWidth, requeryStore) :
                    new SkinAdapter(getAdConfig(), columnWidth, requeryStore, new SkinAdapter.SkinFilter() {
                        @Override
                        public boolean accept(Skin input) {
                            // With prices disabled every skin is accepted; otherwise only skins
                            // SkinAccess reports as unlocked.
                            return !arePricesEnabled() || SkinAccess.isUnlocked(getUserPrefs(), input);
                        }
                    }, skins.get(position - (hasLocalSkins ? 1 : 0)));
            adapter.setSelectionListener(new SkinViewHolder.SkinClickListener() {

                @Override
                public void onPositionClick(int position) {
                    FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent("skin_clicked", new Bundle());
                    // Allowed skins go to SkinListActivity when it was started for a result;
                    // otherwise they open the chooser. Disallowed skins in a collection grid start
                    // the purchase flow, and purchasingSkinPosition remembers the position for the
                    // result.
                    if (adapter.isAllowed(position)) {
                        final List<Uri> images = adapter.getUris(position);
                        if (SkinListFragment.this.getActivity() != null && SkinListFragment.this.getActivity().getCallingActivity() != null
                                && SkinListFragment.this.getActivity() instanceof SkinListActivity) {
                            ((SkinListActivity) SkinListFragment.this.getActivity()).loadImages(images);
                        } else {
                            loadSkinBitmap(position);
                        }
                    } else if (adapter instanceof SkinAdapter){
                        SkinEntity skinEntity = ((SkinAdapter) adapter).getItem(position);
                        purchasingSkinPosition = position;
                        SkinListFragment.this.startActivityForResult(
                                SkinPurchaseIntents.createSkinPurchaseIntent(SkinListFragment.this.requireContext(), skinEntity)
                                , CONFIRM_PRICE_REQUEST);
                    }
                }

            });
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);
            // The adapter is attached and added to the container before its async query starts
            // loading items.
            adapter.queryAsync();

            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (hasLocalSkins && position == 0) {
                return SkinListFragment.this.getString(R.string.your_skins);
            } else {
                return skins.get(position - (hasLocalSkins ? 1 : 0)).getName();
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the RecyclerView itself as the page key, so the view and the
            // key are the same object.
            return arg0.equals(arg1);
        }

    }
}
