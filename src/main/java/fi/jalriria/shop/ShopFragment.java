/*
 * Builds the shop dialog. It shows coin packs at their current sale or regular prices, a
 * subscription ad for users without premium, a list of offer ad views, and a search field that
 * turns entered text into code-redeem work. The billing, sale and wallet listeners are added on
 * resume and removed on pause, and each callback moves its UI update onto the main thread. Closing
 * the dialog is gated by beenToBottom: the first attempt scrolls down to the offers instead,
 * unless the user has already scrolled them into view. The id of the latest redeem request and the
 * gating flag both survive recreation through the saved state.
 */
package fi.jalriria.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.adhost.AdAwareApplication;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdProviderRegistry;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.gridautofitlayoutmanager.GridAutoFitLayoutManager;
import fi.jalriria.inventoryactivity.InventoryActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase2.BillingService;
import fi.jalriria.purchase2.CoinPack;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.sales.Sale;
import fi.jalriria.sales.SaleBannerLifeCycleObserver;
import fi.jalriria.sales.SaleBannerView;
import fi.jalriria.sales.SaleManager;
import fi.jalriria.sales.SaleStore;
import fi.jalriria.searchview.SearchView;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ShopFragment extends DialogFragment implements BillingService.BillingListener, SaleStore.SaleListener, PurchaseStore.Listener, SearchView.WorkCreator {

    private PurchaseStore coinWallet;
    private TextView coinsText;
    private BillingService billingManager;
    private SaleStore saleManager;
    private ShopItemAdapter itemAdapter;
    /**
     * Becomes true once the offers list has been visible or a close attempt has scrolled to it,
     * and it is never reset to false.
     */
    private boolean beenToBottom;
    private SearchView searchView;
    /**
     * Id of the most recent redeem request made through the search view, or null if none has been
     * made.
     */
    private UUID workUuid;
    private NestedScrollView scrollWrapper;

    /**
     * Watches the work with this fragment as lifecycle owner, so the observer stops with the
     * fragment. Any finished state, whether succeeded, failed or cancelled, scrolls the dialog
     * back to the top.
     */
    private void observeWork() {
        if (workUuid != null) {
            WorkManager.getInstance()
                    .getWorkInfoByIdLiveData(workUuid)
                    .observe(
                    this,
                    new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo == null || !workInfo.getState().isFinished()) {
                                return;
                            }

                            scrollWrapper.scrollTo(0,0);
                        }
                    });
        }
    }

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    private void updateCoins() {
        if (coinsText != null) {
            coinsText.setText(String.format(Locale.getDefault(), "%d", coinWallet.getGenericCount()));
        }
    }

    private void updateSale() {
        // Picks the sale active at the current time. With no active sale, null is passed, which
        // makes the adapter show regular prices.
        Map.Entry<String, Sale> saleEntry = saleManager.findSaleAt(new Date());
        itemAdapter.setSale(saleEntry != null ? saleEntry.getValue() : null);
    }

    /**
     * Listener callbacks may arrive off the main thread, so the adapter change is posted to the UI
     * thread.
     */
    private void updateSaleOnUiThread() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSale();
            }
        });
    }

    @Override
    public void onSalesExpired() {
        updateSaleOnUiThread();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity activity = getActivity();

        // Each cast here assumes the application or activity implements that interface. The wallet
        // must be set before updateCoins below reads it.
        billingManager = ((AdAwareApplication)getActivity().getApplication()).getBillingService();

        AdConfig adConfig = ((AdConfigProvider)getActivity().getApplication()).getConfig();

        coinWallet = ((InventoryActivity)getActivity()).getPurchaseStore();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialog = inflater.inflate(R.layout.dialog_shop, null);


        scrollWrapper = dialog.findViewById(R.id.scroll_wrapper);
        coinsText = dialog.findViewById(R.id.coins);

        updateCoins();

        final RecyclerView itemsView = dialog.findViewById(R.id.items);


        GridAutoFitLayoutManager lLayout = new GridAutoFitLayoutManager(activity, 128);

        SaleBannerView bannerView = dialog.findViewById(R.id.sale_wrapper);

        // The sale store has to be assigned before the banner observer below is created, because
        // that observer receives it.
        saleManager = ((SaleManager)((AdSdkFactory)getActivity().getApplication()).createSdk(AdConfig.AdType.SALE)).getStore();

        // The banner's cancel button goes through the overridden dismiss, so it is subject to the
        // scroll-to-offers gating.
        bannerView.setActionButton(getString(R.string.cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getLifecycle().addObserver(new SaleBannerLifeCycleObserver(bannerView, this.saleManager));

        itemsView.setLayoutManager(lLayout);

        itemAdapter = new ShopItemAdapter();
        itemsView.setAdapter(itemAdapter);

        // Needs itemAdapter to exist already, because it calls setSale on it.
        updateSale();

        getLifecycle().addObserver(new androidx.lifecycle.LifecycleObserver(){
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                billingManager.removeListener(ShopFragment.this);
                saleManager.removeListener(ShopFragment.this);
                coinWallet.removeListener(ShopFragment.this);

            }
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                billingManager.addListener(ShopFragment.this);
                saleManager.addListener(ShopFragment.this);
                coinWallet.addListener(ShopFragment.this);

                // The coin count is refreshed on resume because wallet changes made while paused
                // were not heard.
                updateCoins();
            }
        });

        AdProviderRegistry host = (AdProviderRegistry)activity;


        final FrameLayout subscriptionContainer = dialog.findViewById(R.id.subscription_ad_wrapper);

        final AdProvider subscribeProvider = host.getProvider(AdConfig.AdType.SUBSCRIBE);

        if (subscribeProvider != null) {
            // The subscription ad is created only when the subscribe provider exists and the user
            // lacks premium; otherwise the container is left as inflated.
            if (!((InventoryActivity)activity).hasPremium()) {
                subscriptionContainer.removeAllViews();
                subscribeProvider.createView(activity, subscriptionContainer, true);
            }
        }


        final RecyclerView offersView = dialog.findViewById(R.id.offers);

        offersView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        final List<AdProvider> providers = host.getProviders(new AdProviderRegistry.ProviderFilter() {
            @Override
            public boolean accepts(AdConfig.AdType type, AdProvider provider) {
                // A provider is accepted only if its IS_THIRD_PARTY config value is false (false
                // is also the fallback), its type is not SALE_AD, and it can show a banner ad
                // right now. The list is fixed when the dialog is built.
                return !adConfig.get(new JsonPrimitive(Boolean.FALSE), type, AdConfig.AdConfigKey.IS_THIRD_PARTY).getAsJsonPrimitive().getAsBoolean() && type != AdConfig.AdType.SALE_AD && provider.canShowAd(activity, AdConfig.AdConfigKey.BANNER );
            }
        });

        offersView.setAdapter(new RecyclerView.Adapter<OfferHolder>() {
            @Override
            public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row gets an empty full-width FrameLayout that the bound provider fills
                // later.
                FrameLayout container = new FrameLayout(activity);
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                ));
                return new OfferHolder(container);
            }

            @Override
            public void onBindViewHolder(OfferHolder holder, int position) {
                ViewGroup container = holder.getContainer();
                // Recycled containers still hold the previous provider's view, so they are cleared
                // before the new one is added.
                container.removeAllViews();
                providers.get(position).createView(activity, container, true);
            }

            @Override
            public int getItemCount() {
                return providers.size();
            }
        });


        searchView = dialog.findViewById(R.id.search_view);
        searchView.setWorkCreator(this);
        searchView.attachLifecycleOwner(this);

        // After recreation, the pending redeem request is observed again, so its completion still
        // scrolls to the top. The gating flag is also restored.
        if (savedInstanceState != null) {
            workUuid = (UUID)savedInstanceState.getSerializable("WORK_UUID");
            observeWork();

            beenToBottom = savedInstanceState.getBoolean("BEEN_TO_BOTTOM");
        }

        NestedScrollView scrollView = scrollWrapper;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            Rect visibleRect = new Rect();

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                // getLocalVisibleRect returns true while any part of the offers list is on screen,
                // which is enough to allow closing.
                if (offersView.getLocalVisibleRect(visibleRect)) {
                    beenToBottom = true;
                }

            }
        });

        dialog.setFocusableInTouchMode(true);
        // The back key is consumed here and passed to the activity's onBackPressed.
        dialog.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // show() builds and displays the dialog and returns it. Cancelling it, for example by
        // tapping outside, also goes through the gated dismiss.
        return
                new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                        .setView(dialog)
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        dismiss();
                                    }
                                })
                        .show();
    }

    @Override
    public void dismiss() {
        if (beenToBottom) {
            super.dismiss();
        } else {
            // The first attempt to leave scrolls down to the offers instead
            scrollWrapper.fullScroll(View.FOCUS_DOWN);
            beenToBottom = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("BEEN_TO_BOTTOM", beenToBottom);
        // workUuid may be null here when no code was ever redeemed. Restoring it then gives null
        // and nothing is observed.
        outState.putSerializable("WORK_UUID", workUuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onBillingFailed() {
        // Rebinding makes each row call getPrice again, so the prices reflect the billing state
        // after the failure.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                itemAdapter.notifyDataSetChanged();
            }

        });

    }

    @Override
    public void onPurchaseResult(String productName, boolean success) {
    }

    @Override
    public void onSubscriptionsChanged(Set<String> keys) {
    }

    @Override
    public void onSalesChanged() {
        updateSaleOnUiThread();
    }

    /**
     * Shows the dialog through the activity's support fragment manager under the tag
     * shop-fragment.
     */
    public void show4(androidx.appcompat.app.AppCompatActivity activity) {
        noOp(activity);
        show(activity.getSupportFragmentManager(), "shop-fragment");
    }

    @Override
    public void onItemsChanged(PurchaseType type, int purchaseCount, int ammount) {
        // The activity is null once the fragment is detached, in which case the update is dropped.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCoins();
                }
            });
        }
    }

    /**
     * Lists one row per CoinPack, in enum order. Prices are looked up from the billing service
     * each time a row is bound.
     */
    public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemHolder> {

        private Sale sale;

        /**
         * Rebinds every row, so prices and strike-through text switch together when a sale starts
         * or ends.
         */
        public void setSale(Sale s) {
            this.sale = s;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CoinPack.values().length;
        }

        @Override
        public void onBindViewHolder(final ShopItemHolder holder, int position) {
            final CoinPack coinPack = CoinPack.values()[position];

            // During a sale, the purchase id is the base id plus the sale postfix. For example,
            // base p with postfix _x gives p_x. With no sale, it stays p.
            final String variantProductId = coinPack.getProductId() + (sale != null ? sale.getVariationPostfix() : "");

            String prePriceText = billingManager.getPrice(coinPack.getProductId());
            String priceText;

            // During a sale, the base price becomes the struck-through old price and the postfixed
            // product's price is the one shown. With no sale, the base price is shown and
            // prePriceText is nulled so bind hides the old-price view.
            if (sale != null) {
                priceText = billingManager.getPrice(variantProductId);
            } else {
                priceText = prePriceText;
                prePriceText = null;
            }

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap buys the id computed above, which is the sale variant whenever a sale
                    // was active at bind time.
                    noOp(IntentFactoryProvider.getFactory().purchase(getActivity(), variantProductId));
                }
            });

            // The flags drawable is passed only for packs that have flags; null hides the strip
            // image.
            holder.bind(
                    getResources().getDrawable(coinPack.getPriceTier()),
                    (coinPack.hasFlags() ? getResources().getDrawable(coinPack.getFlags()) : null),
                    Integer.toString(coinPack.getCoins()),
                    prePriceText,
                    priceText
            );
        }

        @Override
        public ShopItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item, parent, false);
            return new ShopItemHolder(v);
        }
    }

    public class ShopItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView priceText;
        private TextView prePriceText;

        private ImageView stripImage;

        private TextView coinCountText;

        public View getRootView() {
            return itemView;
        }

        public ShopItemHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.icon);
            stripImage = v.findViewById(R.id.strip_image_view);
            coinCountText = v.findViewById(R.id.coin_count_text);
            prePriceText = v.findViewById(R.id.pre_sale_price_text);
            priceText = v.findViewById(R.id.price_text);
        }

        /**
         * Every view is set on each bind, including visibility, so a recycled holder keeps nothing
         * from its previous pack.
         */
        public void bind(Drawable iconDrawable, Drawable stripDrawable, String coinCountValue, String prePriceValue, String priceValue) {
            icon.setImageDrawable(iconDrawable);

            boolean hasStrip = stripDrawable != null;

            if (hasStrip) {
                stripImage.setImageDrawable(stripDrawable);
            }

            stripImage.setVisibility(hasStrip ? View.VISIBLE : View.GONE);

            coinCountText.setText(coinCountValue);

            // OR-ing in the flag is idempotent, so binding the same view repeatedly does not
            // change the look.
            prePriceText.setPaintFlags(prePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // TextUtils.isEmpty treats both null and an empty string as no sale, which hides the
            // old-price view.
            boolean isOnSale = !TextUtils.isEmpty(prePriceValue);

            if (isOnSale) {
                prePriceText.setText(prePriceValue);
            }

            prePriceText.setVisibility(isOnSale ? View.VISIBLE : View.GONE);

            priceText.setText(priceValue);
        }
    }

    private void noOp(Object value) {
    }

    @Override
    public androidx.work.WorkRequest createWork(String text) {
        androidx.work.WorkRequest request = CodeRedeemWorker.enqueueRedeem(text);

        workUuid = request.getId();
        observeWork();

        return request;
    }

    /**
     * Holds the FrameLayout that one offer provider draws into.
     */
    private class OfferHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;

        public OfferHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }

        public ViewGroup getContainer() {
            return container;
        }
    }
}
