/*
 * Shows the skin grid and sends taps on skins and category headers to the editing, picking,
 * purchase or creation screens, while keeping the grid in step with the databases. onCreate builds
 * the databases, decoders, renderer and billing objects, then restores purchases. onCreateView
 * merges a search header, the category list and the skin list into one four-column grid with
 * header and selection decorations. onResume registers observers and listeners, refreshes the
 * grid, starts freshness checks and restores or clears the selection, and onPause undoes each
 * registration. The observers and request listeners feed changes back into skinAdapter,
 * categoryAdapter and itemDecoration, so those must exist before onResume runs.
 */
package com.telderix.skintoolkit.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.schedulers.Schedulers;

import com.c.a.l;
import com.telderix.adapters.MergeAdapter;
import com.telderix.adapters.MergeSpanSizeLookup;
import com.telderix.headers.HeaderItemDecoration;
import com.telderix.headers.HeaderTouchListener;
import com.telderix.headers.OnHeaderClickListener;
import com.telderix.iaplibrary.BillingConnection;
import com.telderix.iaplibrary.BillingConnectionListener;
import com.telderix.iaplibrary.BillingManager;
import com.telderix.iaplibrary.BillingSetup;
import com.telderix.iaplibrary.results.PurchasesResult;
import com.telderix.iaplibrary.sku.Purchase;
import com.telderix.shopping.CoinStoreActivity;
import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.shopping.PurchaseProcessor;
import com.telderix.shopping.views.CoinView;
import com.telderix.skintoolkit.BaseFragment;
import com.telderix.skintoolkit.MainApplication;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.chooser.adapters.CategoryAdapter;
import com.telderix.skintoolkit.chooser.adapters.SearchHeaderAdapter;
import com.telderix.skintoolkit.chooser.adapters.SkinActionListener;
import com.telderix.skintoolkit.chooser.adapters.SkinAdapter;
import com.telderix.skintoolkit.database.ChangeAction;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity;
import com.telderix.skintoolkit.fetching.SkinRequester;
import com.telderix.skintoolkit.launcher.McpeLauncher;
import com.telderix.skintoolkit.networking.RequestEventListener;
import com.telderix.skintoolkit.networking.RequestFinishedListener;
import com.telderix.skintoolkit.networking.RequestManager;
import com.telderix.skintoolkit.networking.RequestSubscriber;
import com.telderix.skintoolkit.networking.requests.CategoryListRequest;
import com.telderix.skintoolkit.rendering.RenderingDataLoader;
import com.telderix.skintoolkit.rendering.SimpleSkinRenderer;
import com.telderix.skintoolkit.selection.OnSelectionClickListener;
import com.telderix.skintoolkit.selection.SelectionDecoration;
import com.telderix.skintoolkit.selection.SelectionState;
import com.telderix.skintoolkit.selection.SelectionStore;
import com.telderix.skintoolkit.selection.SelectionTouchListener;
import com.telderix.skintoolkit.selection.SkinOwnership;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.SkinIntentGenerator;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.categories.FreshnessCheckRequest;
import com.telderix.skintoolkit.skins.categories.SkinCategoryExtractor;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;
import com.telderix.skintoolkit.store.MiscStoreItem;
import com.telderix.skintoolkit.views.SearchListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Fragment that handles showing and choosing the available skins.
 */
public class SkinSelectionFragment extends BaseFragment {
    /**
     * Assigned by ButterKnife.bind in onCreateView and set back to null by the generated binder's
     * unbind.
     */
    @Bind(R.id.skin_grid)
    RecyclerView skinGrid;
    @Bind(R.id.fab)
    FloatingActionButton skinCreationButton;

    private SkinDatabase skinDatabase;
    CategoryDatabase categoryDatabase;
    CoinStore currencyDatabase;
    BillingManager billingClient;

    CategoryAdapter categoryAdapter;
    SkinAdapter skinAdapter;
    SkinOwnership skinSelection;
    SkinRequester skinRenamer;

    /**
     * Recreated on every onResume; selectionListener writes the last selection into it before
     * clearing.
     */
    SelectionStore skinPreviewState;

    HeaderItemDecoration itemDecoration;

    private RequestManager requestManager;

    /**
     * Obtained from the action bar menu in onCreateOptionsMenu, so it stays null until the menu
     * has been built.
     */
    private CoinView coinView;

    private SkinConfiguration skinConfiguration;
    private SkinDecoder skinDecoder;
    private SkinTextureConverter textureConverter;
    private SimpleSkinRenderer skinRenderer;
    private SkinFileSaver skinFileSaver;
    private SkinCategoryExtractor categoryExtractor;

    private MergeAdapter adapterManager;
    private GridLayoutManager gridLayoutManager;

    private SkinIntentGenerator skinIntentGenerator;

    private McpeLauncher inventoryLoader;
    /**
     * Both callbacks forward to the public handlers; the long click returns true so the event
     * counts as consumed.
     */
    private SkinActionListener skinClickListener = new SkinActionListener() {
        @Override
        public void onSkinClick(SkinCategory category, Skin skin) {
            handleSkinClick(category, skin);
        }

        @Override
        public boolean onSkinLongClick(SkinCategory category, Skin skin) {
            handleSkinLongClick(category, skin);
            return true;
        }
    };
    /**
     * Header ids are category ids. Categories not created by the user go to the purchase offer,
     * which does nothing once the category is owned. The user's own category opens skin creation
     * instead.
     */
    private OnHeaderClickListener itemClickListener = new OnHeaderClickListener() {
        @Override
        public void onHeaderClick(View view, int position, long id) {
            SkinCategory category = categoryDatabase.getCategory(id);
            if (!category.isUserCreated()) {
                offerCategoryPurchase(category, (SkinCategoryHeader) view);
            } else {
                showSkinCreationDialog();
            }
        }
    };
    private SearchListener nameChangeListener = new SearchListener() {
        @Override
        public void onSearch(String query) {
            // The search query is always applied to the user's own category.
            skinRenamer.request(categoryDatabase.getOwnCategory(), query);
        }
    };
    private ContentObserver skinObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form delegates with a null uri, which always lands in the
            // full-refresh branch below.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A uri whose last segment is a number updates only that skin: ".../42?action=x" calls
            // onSkinChanged(42, the parsed action). A non-numeric segment throws in parseLong and
            // refreshes the whole adapter. The whole adapter is also refreshed while freshness
            // checks are pending or when the uri has no last segment.
            if (!hasPendingFreshnessChecks() && uri != null && uri.getLastPathSegment() != null) {
                final ChangeAction action = ChangeAction.parse(uri.getQueryParameter("action"));
                String lastSegment = uri.getLastPathSegment();
                try {
                    final long id = Long.parseLong(lastSegment);
                    skinAdapter.onSkinChanged(id, action);
                } catch (NumberFormatException ex) {
                    skinAdapter.refresh(true);
                }
            } else {
                Log.d("SkinSelectionFragment", "onChange with null uri");
                skinAdapter.refresh(true);
            }
        }
    };
    /**
     * Registered on the coin store, so changes it reports redraw the category headers; only the
     * two-argument form invalidates them.
     */
    private ContentObserver categoryObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            itemDecoration.invalidateHeaders();
        }
    };
    private RequestEventListener requestCallback = new RequestEventListener() {
        @Override
        public void onRequestEvent(rx.Observable evt) {
            // Only category list requests matter here, and they reload the category rows.
            if (evt instanceof CategoryListRequest) {
                categoryAdapter.reload();
            }
        }
    };
    private OnSelectionClickListener selectionListener = new OnSelectionClickListener() {
        @Override
        public void onSelectionClick(View view, int position, long id) {
            // The current selection is saved before it is cleared so that a later onResume can
            // load it back.
            SelectionState lastSelection = skinSelection.getSelection();
            if (lastSelection != null) {
                skinPreviewState.save(lastSelection);
            }

            skinSelection.setSelection(null);
            // Redraws the grid so the selection decoration is removed.
            skinGrid.postInvalidate();
        }
    };
    private RequestFinishedListener refreshListener = new RequestFinishedListener() {
        @Override
        public void onRequestFinished(RequestSubscriber requestWrapper) {
            // The listener detaches itself, so each finished request refreshes the grid once.
            requestWrapper.setListener((RequestFinishedListener) null);
            // skinAdapter is created in onCreateView, so this check skips the refresh when no view
            // has been built yet.
            if (skinAdapter != null) {
                skinAdapter.refresh(true);
            }
        }
    };

    /**
     * Saves a skin decoded to an image
     */
    private void saveDecodedSkin(Skin skin) {
        try {
            // The skin is decoded to an image and written to a file. It is then recorded as a new
            // skin of the user's own category that points at that file, and the editor opens on
            // this new record. Any exception is printed and the editor is not opened.
            File saved = skinFileSaver.saveSkin(skinDecoder.decodeSkin(skin, false));
            SkinCategory category = categoryDatabase.getOwnCategory();
            Skin persistedSkin = new Skin(category.getId(), saved.getAbsolutePath());
            skinDatabase.insertSkin(persistedSkin);
            editSkin(persistedSkin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to billing and processes the purchases that were already made.
     */
    private void restorePurchases() {
        // Each call opens a new connection, which is disconnected on both the failure path and the
        // success path.
        final BillingConnection iapConnection = new BillingConnection(getActivity());
        final Context applicationContext = getActivity().getApplicationContext();
        iapConnection.connect(new BillingConnectionListener() {
            @Override
            public void onConnectionFailed() {
                iapConnection.disconnect();
            }

            @Override
            public void onConnected(com.android.vending.billing.IInAppBillingService service) {
                PurchasesResult result = billingClient.queryPurchases(applicationContext, iapConnection);
                if (result != null) {
                    List<Purchase> purchases = result.getPurchases();
                    // Purchases are processed only when the response code is zero and the list is
                    // non-null; each one goes to PurchaseProcessor with the coin store, billing
                    // manager and this connection.
                    if (result.getResponseCode() == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            PurchaseProcessor.process(applicationContext, currencyDatabase, billingClient, purchase, iapConnection);
                        }
                    }
                }

                iapConnection.disconnect();
            }
        });
    }

    @l(b = "skin_selection", c = "edit_skin")
    private void editSkin(Skin skin) {
        startActivity(MinecraftSkinPaintActivity.createIntent(getActivity(), skin.getId()));
    }

    /**
     * @return true if we're picking a skin
     */
    private boolean isPickingSkin() {
        // getCallingActivity is non-null only when the host activity was started for a result, and
        // that is how picking mode is detected.
        return getActivity().getCallingActivity() != null;
    }

    /**
     * Randomly decides if the stored selection should be restored or not.
     */
    private boolean shouldRefreshSelection() {
        // True about half the time; onResume uses it to choose between loading the stored
        // selection and clearing it.
        return Math.random() < 0.5;
    }

    /**
     * Offers the user to buy a specific locked category
     */
    @l(b = "skin_selection", c = "offer_category_purchase", d = "%1$s")
    final void offerCategoryPurchase(SkinCategory category, SkinCategoryHeader headerView) {
        // Categories that are already purchased are skipped entirely. headerView is null when the
        // offer comes from a skin tap, and then no header animation runs.
        if (!currencyDatabase.isPurchased(category)) {
            if (headerView != null) {
                headerView.rotateLock();
            }

            Intent purchaseItemIntent = new Intent(getActivity(), PurchaseItemActivity.class);
            purchaseItemIntent.putExtra("BUYING_ITEM", category);
            startActivity(purchaseItemIntent);
        }
    }

    /**
     * Opens the activity for importing a skin from a file.
     */
    @l(b = "skin_selection", c = "open_skin_import_chooser")
    private void openSkinImportChooser() {
        startActivity(new Intent(getActivity(), SkinFileImportActivity.class));
    }

    /**
     * Returns the specified skin to the calling activity when picking a skin,
     * otherwise opens it for editing.
     *
     * @param skin The selected skin.
     */
    @l(b = "skin_selection", c = "select_skin")
    private void selectSkin(final Skin skin) {
        // In picking mode the skin's file goes back to the caller as a RESULT_OK intent and the
        // host activity finishes; otherwise the skin opens in the editor.
        if (isPickingSkin()) {
            Intent selectedSkin = skinIntentGenerator.genSkinIntent(new File(skin.getPath()));
            getActivity().setResult(Activity.RESULT_OK, selectedSkin);
            getActivity().finish();
        } else {
            editSkin(skin);
        }
    }

    /**
     * Opens the coin store activity.
     */
    @l(b = "skin_selection", c = "show_coin_store")
    final void showCoinStore() {
        startActivity(new Intent(getActivity(), CoinStoreActivity.class));
    }

    /**
     * Opens the actions activity for the specified skin.
     *
     * @param selectedCategory The category which was clicked.
     * @param skin             The skin which was clicked.
     */
    @l(b = "skin_selection", c = "show_skin")
    private void showSkinActionsDialog(final SkinCategory selectedCategory, final Skin skin) {
        Intent skinActionsIntent = new Intent(getActivity(), SkinActionActivity.class);
        // Only the skin id is put into the intent; selectedCategory is not sent.
        skinActionsIntent.putExtra("SKIN_ID", skin.getId());
        startActivity(skinActionsIntent);
    }

    /**
     * Shows the skin creation chooser.
     */
    @l(b = "skin_selection", c = "show_skin_creation_dialog")
    final void showSkinCreationDialog() {
        startActivity(new Intent(getActivity(), SkinCreationActivity.class));
    }

    /**
     * @return true if we have pending requests for the freshness checks.
     */
    public boolean hasPendingFreshnessChecks() {
        // skinObserver uses this to fall back to full refreshes while a check is running.
        return requestManager.getRequests(FreshnessCheckRequest.class).size() > 0;
    }

    /**
     * Detaches the listener from the pending freshness check requests.
     */
    public void cancelFreshnessChecks() {
        // Only the listeners are removed; the requests keep running, and startFreshnessChecks
        // reattaches to them.
        List<RequestSubscriber> requests = requestManager.getRequests(FreshnessCheckRequest.class);
        for (RequestSubscriber request : requests) {
            request.setListener((RequestFinishedListener) null);
        }
    }

    /**
     * Starts a freshness check request unless one is already pending, and
     * listens for the pending ones to finish.
     */
    public void startFreshnessChecks() {
        List<RequestSubscriber> latestRefreshRequests = requestManager.getRequests(FreshnessCheckRequest.class);
        // A new check starts only when none is pending, so repeated resumes do not stack requests.
        // Otherwise refreshListener is attached again to the existing requests that onPause
        // detached.
        if (latestRefreshRequests.size() == 0) {
            FreshnessCheckRequest freshnessCheck = new FreshnessCheckRequest(getActivity().getApplicationContext());
            RequestSubscriber wrapper = new RequestSubscriber<>(requestManager, freshnessCheck);
            wrapper.setListener(refreshListener);

            // The work runs on the io scheduler and results arrive on the main thread, so
            // refreshListener can touch the adapter.
            freshnessCheck
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(wrapper);
        } else {
            for (RequestSubscriber request : latestRefreshRequests) {
                request.setListener(refreshListener);
            }
        }
    }

    /**
     * Updates the coin count in the action bar.
     */
    public void updateCoinCount() {
        if (coinView != null) {
            // Does nothing until onCreateOptionsMenu has supplied coinView.
            coinView.setNumCoins(currencyDatabase.getCount(MiscStoreItem.COIN));
        }
    }

    /**
     * Should be called when the user clicks a skin.
     *
     * @param category The category of the clicked skin.
     * @param skin     The skin object that was clicked.
     */
    @l(b = "skin_selection", c = "skin_click")
    public void handleSkinClick(SkinCategory category, Skin skin) {
        // In the user's own category, an id of -1 marks the tile that creates a new skin; any
        // other id is picked or edited. A skin from a purchased category is first copied into the
        // own category, and a skin from a locked category triggers the purchase offer.
        if (category.isUserCreated()) {
            if (skin.getId() == -1) {
                showSkinCreationDialog();
            } else {
                selectSkin(skin);
            }

        } else if (currencyDatabase.isPurchased(category)) {
            saveDecodedSkin(skin);
        } else {
            offerCategoryPurchase(category, null);
        }
    }

    /**
     * Should be called when the user long clicks a skin.
     *
     * @param category The category of the skin.
     * @param skin     The selected skin.
     */
    @l(b = "skin_selection", c = "long_click_skin")
    public void handleSkinLongClick(SkinCategory category, Skin skin) {
        // A long press opens the actions screen for any skin in an own or purchased category, with
        // the same -1 rule, and offers the purchase for locked categories.
        if (category.isUserCreated() || currencyDatabase.isPurchased(category)) {
            if (skin.getId() == -1) {
                showSkinCreationDialog();
            } else {
                showSkinActionsDialog(category, skin);
            }
        } else {
            offerCategoryPurchase(category, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        skinDecoder = new SkinDecoder(getActivity().getAssets());
        SkinConfigurationLoader leftArmConfiguration = new SkinConfigurationLoader(getActivity());
        skinConfiguration = leftArmConfiguration.loadConfiguration();
        RenderingDataLoader renderingDataLoader = new RenderingDataLoader(getActivity());
        skinRenderer = new SimpleSkinRenderer(skinConfiguration, renderingDataLoader.loadData());
        skinFileSaver = new SkinFileSaver(getActivity());
        // Taken from the application object; skinRenamer, categoryAdapter and the freshness checks
        // all share this instance.
        requestManager = ((MainApplication) getActivity().getApplication()).getRequestManager();
        skinRenamer = new SkinRequester(getActivity(), requestManager);
        categoryExtractor = new SkinCategoryExtractor(getActivity().getApplicationContext());
        // Needs skinDecoder and skinFileSaver, so both are created above.
        categoryExtractor.ensureHasOwnCategory(skinDecoder, skinFileSaver);
        skinDatabase = new SkinDatabase(getActivity());
        categoryDatabase = new CategoryDatabase(getActivity());
        currencyDatabase = new CoinStore(getActivity());

        skinIntentGenerator = new SkinIntentGenerator(getActivity());

        inventoryLoader = new McpeLauncher(getActivity());
        billingClient = new BillingManager(BillingSetup.create(getActivity()));
        SkinConfigurationLoader skinConfigurationLoader = new SkinConfigurationLoader(getActivity());
        skinConfiguration = skinConfigurationLoader.loadConfiguration();
        RenderingDataLoader dataLoader = new RenderingDataLoader(getActivity());
        skinRenderer = new SimpleSkinRenderer(skinConfiguration, dataLoader.loadData());
        textureConverter = new SkinTextureConverter(getActivity());
        // Runs last because its connection callback uses billingClient and currencyDatabase.
        restorePurchases();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from being added twice when the menu is rebuilt.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.skin_selection_menu, menu);
        MenuItem menuCoins = menu.findItem(R.id.coins_count);
        // The coins item holds a CoinView action view; tapping it opens the coin store, like
        // selecting the menu item.
        coinView = (CoinView) MenuItemCompat.getActionView(menuCoins);
        coinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoinStore();
            }
        });
        // The count can only be shown once coinView exists, so it is refreshed here as well as in
        // onResume.
        updateCoinCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_skin_selection, container, false);
        // Binding fills skinGrid and skinCreationButton, which the rest of this method uses.
        ButterKnife.bind(this, root);
        SearchHeaderAdapter header = new SearchHeaderAdapter(getActivity(), nameChangeListener);
        categoryAdapter = new CategoryAdapter(getActivity(), requestManager);
        skinAdapter = new SkinAdapter(getActivity(), skinClickListener, 0, 4);
        skinAdapter.setPickingSkin(isPickingSkin());

        // Sections are merged in this order: search header, categories, then skins.
        adapterManager = new MergeAdapter();
        adapterManager.addAdapter(header);
        adapterManager.addAdapter(categoryAdapter);
        adapterManager.addAdapter(skinAdapter);

        // Four columns; MergeSpanSizeLookup and HeaderItemDecoration are given the same count.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new MergeSpanSizeLookup(adapterManager, 4));
        skinGrid.setLayoutManager(gridLayoutManager);
        skinGrid.setAdapter(adapterManager);

        itemDecoration = new HeaderItemDecoration(adapterManager, skinAdapter, skinAdapter, 4);
        skinGrid.addItemDecoration(itemDecoration);
        HeaderTouchListener itemListener = new HeaderTouchListener(skinGrid, itemDecoration, skinAdapter);
        // RecyclerView offers touches to item touch listeners in the order they were added, so
        // header taps are checked before selection taps.
        skinGrid.addOnItemTouchListener(itemListener);
        // Created here, so onResume and selectionListener rely on onCreateView having run first.
        skinSelection = new SkinOwnership(getActivity(), skinAdapter);
        SelectionDecoration decoration = new SelectionDecoration(adapterManager, skinAdapter, skinSelection);
        skinGrid.addItemDecoration(decoration);
        SelectionTouchListener selectionListener = new SelectionTouchListener(skinGrid, decoration, skinSelection);
        selectionListener.setOnSelectionClickListener(this.selectionListener);
        skinGrid.addOnItemTouchListener(selectionListener);
        itemListener.setOnHeaderClickListener(itemClickListener);

        skinCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkinCreationDialog();
            }
        });


        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch still falls through to the superclass call, and its result is returned.
        if (item.getItemId() == R.id.shop || item.getItemId() == R.id.coins_count) {
            showCoinStore();
        } else if (item.getItemId() == R.id.contact) {
            sendEmail();
        } else if (item.getItemId() == R.id.import_from_file) {
            openSkinImportChooser();
        } else if (item.getItemId() == R.id.restore_purchases) {
            restorePurchases();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each step mirrors a registration in onResume, so observers and listeners are active only
        // while the fragment is resumed.
        skinDatabase.unregisterObserver(skinObserver);
        currencyDatabase.unregisterObserver(categoryObserver);
        requestManager.removeListener(requestCallback);
        categoryAdapter.stopListening();
        cancelFreshnessChecks();
    }

    @Override
    public void onResume() {
        super.onResume();
        skinDatabase.registerObserver(skinObserver);
        currencyDatabase.registerObserver(categoryObserver);
        requestManager.addListener(requestCallback);
        updateCoinCount();
        // A full refresh picks up any changes made while the observers were unregistered.
        skinAdapter.refresh(true);
        categoryAdapter.startListening();
        itemDecoration.invalidateHeaders();

        startFreshnessChecks();

        categoryAdapter.reload();
        // A new store is made on every resume; the stored selection is loaded about half the time,
        // and otherwise the selection is cleared.
        skinPreviewState = new SelectionStore(getContext());
        if (shouldRefreshSelection()) {
            final SelectionState lastSelection = skinPreviewState.load();
            skinSelection.setSelection(lastSelection);
        } else {
            skinSelection.setSelection(null);
        }

    }

    /**
     * Sends an email to the development team.
     */
    @l(b = "skin_selection", c = "send_email")
    public void sendEmail() {
        // ACTION_SENDTO with a mailto uri limits the chooser to mail apps, and the subject is
        // filled in beforehand.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@studio.example", null));

        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Dear Example Studio!");
        startActivity(Intent.createChooser(mailIntent, getActivity().getString(R.string.contact_via_)));
    }

}
