/*
 * Wraps the anjlab BillingProcessor as the app's BillingService. launchPurchaseFlow creates and
 * initializes the processor, and its callbacks fan out to registered BillingListeners and
 * IBillingHandlers. Once billing initializes, two WorkManager jobs wait for a connected network:
 * ItemLoadWorker fetches product and subscription details into skuDetailsMap, and
 * LoadOwnedItemsWorker refreshes ownership and queues a ConsumeWorker for each coin pack still
 * owned. ConsumeWorker consumes the pack and, on success, credits its coins to the PurchaseStore
 * given to launchPurchaseFlow. The workers find this object through the application's
 * getBillingService, and the two load workers retry while no processor exists.
 */
package fi.jalriria.play_iap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import fi.jalriria.adhost.AdAwareApplication;
import fi.jalriria.duration.DurationUnit;
import fi.jalriria.purchase2.BillingService;
import fi.jalriria.purchase2.CoinPack;
import fi.jalriria.purchases.PurchaseStore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GooglePlayShopIAPInterface implements BillingService, BillingProcessor.IBillingHandler {


    /**
     * Cache of listing details keyed by product id. Only ItemLoadWorker fills it, and entries are
     * overwritten but never removed, so after a variation change the old ids stay alongside the
     * new ones.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Package-private so the workers and the LiveData classes can add to and iterate over it
     * directly.
     */
    List<BillingListener> listeners = new ArrayList<>();
    /**
     * Copied into a HashSet at construction, so later changes to the caller's collection have no
     * effect and duplicate ids collapse.
     */
    private final java.util.Set<String> subscriptionSkuIds;
    /**
     * Set true after ItemLoadWorker's first run, even when both detail queries returned null.
     */
    private boolean itemsLoaded;
    /**
     * True only after launchPurchaseFlow found the billing service available and initialized the
     * processor.
     */
    private boolean initialized;

    private List<BillingProcessor.IBillingHandler> billingHandlers = new ArrayList<>();

    /**
     * Stays null until launchPurchaseFlow runs with the billing service available.
     */
    BillingProcessor billingProcessor;
    /**
     * Receives the active subscriptions and the consumed coins. It is set in launchPurchaseFlow,
     * so notifyOwnedItems and ConsumeWorker need that call to happen first.
     */
    private PurchaseStore ownedSkuCallback;

    public GooglePlayShopIAPInterface(Context context, @NonNull final Collection<String> subscriptionSkuIds) {
        this.subscriptionSkuIds = new HashSet<>(subscriptionSkuIds);
    }

    /**
     * Replaces the store's active subscriptions with the processor's current list of owned
     * subscriptions. Both billingProcessor and ownedSkuCallback must already be set.
     */
    private void notifyOwnedItems() {
        final List<String> purchases = billingProcessor.listOwnedSubscriptions();
        ownedSkuCallback.setActiveSubscriptions(new HashSet<>(purchases));
    }

    /**
     * @return true once the sku details have been loaded.
     */
    @Override
    public boolean isBillingAvailable() {
        return itemsLoaded;
    }

    /**
     * Suffix that ItemLoadWorker appends to each coin product id. While it is null, only the base
     * ids are queried.
     */
    private String variation;


    @Override
    public void onPurchaseHistoryRestored() {

        for (BillingProcessor.IBillingHandler h : billingHandlers) {
            h.onPurchaseHistoryRestored();
        }

    }

    @Override
    public void onBillingInitialized() {

        // Data can be loaded
        loadItems();

        // Both loads are only queued here, so the listeners and handlers below are told billing is
        // ready before any details or ownership data arrive.
        loadOwnedItems();

        for (BillingListener listener : listeners) {
            listener.onBillingReady();
        }

        for (BillingProcessor.IBillingHandler h : billingHandlers) {
            h.onBillingInitialized();
        }
    }

    /**
     * Queues a one-shot ConsumeWorker for the given coin pack that waits for a network connection.
     * It has no tag, so each call queues a separate job.
     */
    private void enqueueConsume(String skuId) {

        final WorkManager manager = WorkManager.getInstance();
        final OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ConsumeWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

        requestBuilder.setInputData(new Data.Builder()
                .putString("sku_id", skuId)
                .build());

        manager.enqueue(requestBuilder.build());
    }

    @Override
    public void setVariationPostfix(String productId) {

        // Reloads only when the suffix actually changes, so setting the same value twice queues a
        // single load. equals is called on productId, so it must be non-null.
        if (!productId.equals(variation)) {
            variation = productId;
            loadItems();
        }
    }

    @Override
    public String getPrice(String sku) {

        // Null until ItemLoadWorker has stored details for this id.
        final SkuDetails skuDetails = skuDetailsMap.get(sku);

        if (skuDetails != null) {
            return skuDetails.priceText;
        } else {
            return null;
        }
    }

    public LiveData<SkuDetails> observeSkuDetails(String skuId) {
        return new SkuDetailsLiveData(this, skuId);
    }

    public MutableLiveData<TransactionDetails> observeSubscription(String skuId) {
        return new SubscriptionLiveData(this, skuId);
    }

    private void loadItems() {

        // Before initialization this returns without queuing anything. onBillingInitialized calls
        // it again later, so a variation set early is still used then.
        if (!isBillingReady()) {
            return;
        }

        final WorkManager workManager = WorkManager.getInstance();
        // Cancelling earlier pending loads first leaves only the request with the latest variation
        // in the queue.
        workManager.cancelAllWorkByTag("item-load-task");

        final OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ItemLoadWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

        requestBuilder.setInputData(new Data.Builder()
                .putString("variation", variation)
                .putStringArray("subscription_sku_ids", subscriptionSkuIds.toArray(new String[subscriptionSkuIds.size()]))
                .build());

        requestBuilder.addTag("item-load-task");

        workManager.enqueue(requestBuilder.build());
    }

    private void loadOwnedItems() {

        final WorkManager manager = WorkManager.getInstance();
        // Cancels any pending ownership refresh, so repeated triggers leave one job queued.
        manager.cancelAllWorkByTag("load-owned-items");

        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LoadOwnedItemsWorker.class).
                setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

        builder.addTag("load-owned-items");

        manager.enqueue(builder.build());
    }

    /**
     * Currently billing is ready when {@link BillingProcessor#isInitialized()} returns true.
     *
     * @return true when billing services are available.
     */
    private boolean isBillingReady() {
        return billingProcessor != null && billingProcessor.isInitialized();
    }

    @Override
    public String formatPrice(Context ctx, String sku, boolean priceForEach) {

        // Builds the text in stages: a free trial, then "and then" if priceForEach, then the
        // introductory price, then the regular price per period. With a trial and priceForEach
        // false, the result is the trial text plus a space, and the regular price is skipped
        // because the result is no longer empty. With no trial and priceForEach false, the result
        // is empty at the regular-price check, so only the regular price is shown.
        final SkuDetails skuDetails = skuDetailsMap.get(sku);
        if (skuDetails != null) {
            final StringBuilder result = new StringBuilder();
            if (skuDetails.haveTrialPeriod && !TextUtils.isEmpty(skuDetails.subscriptionFreeTrialPeriod)) {

                try {
                    // On a ParseException the trial text is dropped and formatting continues.
                    final String durationText = DurationUnit.format(ctx.getResources(), skuDetails.subscriptionFreeTrialPeriod);
                    result.append(ctx.getResources().getString(R.string.free_trial_for_s, durationText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Start adding pricing information
            if (priceForEach) {
                // Appended directly after any trial text, with no space added by this code.
                result.append(ctx.getResources().getString(R.string.and_then));
            }

            if (skuDetails.haveIntroductoryPeriod && priceForEach && !TextUtils.isEmpty(skuDetails.introductoryPricePeriod)) {

                if (result.length() > 0) {
                    result.append(' ');
                }

                final StringBuilder durationBuilder = new StringBuilder();
                try {

                    // The cycle count is prefixed only when it is positive; for example, 3 cycles
                    // give "3 " followed by the formatted period. If the period fails to parse,
                    // the builder keeps only the count and the line is still appended.
                    if(skuDetails.introductoryPriceCycles > 0) {
                        durationBuilder.append(skuDetails.introductoryPriceCycles);
                        durationBuilder.append(' ');
                    }

                    durationBuilder.append(DurationUnit.format(ctx.getResources(), skuDetails.introductoryPricePeriod));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                result.append(ctx.getResources().getString(R.string.s_for_the_first_s_then, skuDetails.introductoryPriceText, durationBuilder.toString()));
            }

            // Adds a separator before the regular price. When the regular section is then skipped,
            // this space stays at the end of the result.
            if (result.length() > 0) {
                result.append(' ');
            }

            // Regular price per subscription period
            if (priceForEach || result.length() == 0) {

                // An empty subscription period adds no regular price text, so the returned string
                // may be empty.
                if (!TextUtils.isEmpty(skuDetails.subscriptionPeriod)) {
                    try {
                        final String durationText = DurationUnit.format(ctx.getResources(), skuDetails.subscriptionPeriod);
                        result.append(ctx.getResources().getString(R.string.s_each_s, skuDetails.priceText, durationText));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result.toString();
        }

        // Null when no details are cached for this sku.
        return null;
    }

    @Override
    public void removeListener(BillingListener listener) {
        // Listeners are held until they are removed here.
        listeners.remove(listener);
    }

    public void removeBillingHandler(BillingProcessor.IBillingHandler handler) {
        billingHandlers.remove(handler);
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public boolean isProductOwned(String skuId) {
        return skuDetailsMap.containsKey(skuId);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void addListener(BillingListener listener) {
        listeners.add(listener);
    }

    public void addBillingHandler(BillingProcessor.IBillingHandler handler) {
        billingHandlers.add(handler);
    }

    @Override
    public void launchPurchaseFlow(@NonNull Context context, PurchaseStore ownedSkuCallback) {

        this.ownedSkuCallback = ownedSkuCallback;

        // When the service is unavailable nothing is created and isInitialized stays false. The
        // application context must be an AdAwareApplication, or the cast throws.
        if (BillingProcessor.isIabServiceAvailable(context)) {
            billingProcessor = new BillingProcessor(context,
                    ((AdAwareApplication) context.getApplicationContext()).getStoreKey(),
                    this);
            billingProcessor.initialize();
            // Set as soon as initialize() returns. Billing readiness itself is reported later
            // through onBillingInitialized.
            initialized = true;
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Returns false when no processor exists yet.
            return billingProcessor != null && billingProcessor.handleActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            // Any exception from the library is printed, an ownership reload is queued, and the
            // result is reported as handled.
            e.printStackTrace();
            loadOwnedItems();
            return true;
        }
    }

    @Override
    public void onProductPurchased(String productId, final TransactionDetails details) {

        // Coins have to be consumed so they become available again.
        if (CoinPack.fromProductId(productId) != null) {
            // Only queues the consumption. Coins are credited later by ConsumeWorker, not here.
            enqueueConsume(productId);
        }
        // Subscription ownership is pushed to the store before the registered handlers are told
        // about the purchase.
        notifyOwnedItems();

        for (BillingProcessor.IBillingHandler h : billingHandlers) {
            h.onProductPurchased(productId, details);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        Log.e("GooglePlayIAP", String.format(Locale.getDefault(), "error %d", errorCode), error);

        for (BillingProcessor.IBillingHandler h : billingHandlers) {
            h.onBillingError(errorCode, error);
        }

        if (errorCode == 110) {
            // The item may already be owned, so reload the owned items
            loadOwnedItems();
        }
    }

    /**
     * Runs on a WorkManager thread and pushes the current subscription ownership to the store.
     */
    public static final class LoadOwnedItemsWorker extends Worker {

        public LoadOwnedItemsWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {
            final GooglePlayShopIAPInterface iapInterface = (GooglePlayShopIAPInterface) ((AdAwareApplication) getApplicationContext()).getBillingService();


            // Returns Result.retry() early, in which case ownership is not pushed.
            if (iapInterface == null || iapInterface.getBillingProcessor() == null) {
                return ListenableWorker.Result.retry();
            }
            final BillingProcessor billingProcessor = iapInterface.getBillingProcessor();

            // Consume coin packs that are still owned
            if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
                // If the reload from Google Play fails, no coin packs are re-consumed, but
                // subscriptions are still pushed below from the processor's current state.
                for (String sku : billingProcessor.listOwnedProducts()) {
                    if (CoinPack.fromProductId(sku) != null) {
                        iapInterface.enqueueConsume(sku);
                    }
                }
            }

            // Requires that launchPurchaseFlow has set ownedSkuCallback.
            iapInterface.notifyOwnedItems();

            return ListenableWorker.Result.success();

        }

    }

    /**
     * Queries in-app details for every coin id, plus each coin id with the variation appended. For
     * example, ids "a" and "b" with variation "_v" become "a", "b", "a_v" and "b_v". The
     * subscription ids are queried separately.
     */
    public static final class ItemLoadWorker extends Worker {

        public ItemLoadWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {

            final ArrayList<String> coinProductIds = CoinPack.allProductIds();
            final ArrayList<String> skuIds = new ArrayList<>(coinProductIds);

            final String variation = getInputData().getString("variation");
            final String[] subscriptionSkuIds = getInputData().getStringArray("subscription_sku_ids");

            if (variation != null) {
                for (String skus : coinProductIds) {
                    skuIds.add(skus + variation);
                }
            }

            final GooglePlayShopIAPInterface iapInterface = (GooglePlayShopIAPInterface) ((AdAwareApplication) getApplicationContext()).getBillingService();

            if (iapInterface == null || iapInterface.getBillingProcessor() == null) {
                return ListenableWorker.Result.retry();
            }

            final BillingProcessor billingProcessor = iapInterface.getBillingProcessor();

            final List<SkuDetails> resultSkuDetails = new ArrayList<>();
            // In-app listing details for the coin ids, despite the variable name. Subscription
            // details come from the next query.
            final List<SkuDetails> subscriptionSkuDetails = billingProcessor.getPurchaseListingDetails(skuIds);
            if (subscriptionSkuDetails != null) {
                resultSkuDetails.addAll(subscriptionSkuDetails);
            }
            final List<SkuDetails> skuDetails = billingProcessor.getSubscriptionListingDetails(new ArrayList<String>(Arrays.asList(subscriptionSkuIds)));
            if (skuDetails != null) {
                resultSkuDetails.addAll(skuDetails);
            }

            // Save information about all results skus
            for (SkuDetails details : resultSkuDetails) {
                // Keyed by productId, so an id returned by both queries keeps the later
                // subscription entry.
                iapInterface.skuDetailsMap.put(details.productId, details);
            }

            // From here on isBillingAvailable returns true.
            iapInterface.itemsLoaded = true;
            // Each listener then receives onBillingFailed. SkuDetailsListener refreshes its value
            // on this call.
            for (BillingListener listener : iapInterface.listeners) {
                listener.onBillingFailed();
            }

            return ListenableWorker.Result.success();
        }
    }

    /**
     * Consumes one coin pack and credits its coins once consumption succeeds.
     */
    public static final class ConsumeWorker extends Worker {

        public ConsumeWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {
            final GooglePlayShopIAPInterface iapInterface = (GooglePlayShopIAPInterface) ((AdAwareApplication) getApplicationContext()).getBillingService();

            final BillingProcessor billingProcessor = iapInterface.getBillingProcessor();
            final String skuId = getInputData().getString("sku_id");
            final CoinPack coinPack = CoinPack.fromProductId(skuId);
            // Ids that are not coin packs finish as success with no other effect.
            if (coinPack != null) {
                final boolean consumed = billingProcessor.consumePurchase(skuId);
                // Coins are added only when consumption succeeds. Listeners are told in either
                // case, with the pack's own product id rather than the input id.
                if (consumed) {
                    iapInterface.ownedSkuCallback.addGenericItems(coinPack.getCoins());
                }

                for (BillingService.BillingListener listener : iapInterface.listeners) {
                    listener.onPurchaseResult(
                            coinPack.getProductId(),
                            consumed
                    );
                }
            }

            // Returns success even when consumption failed, so WorkManager does not retry.
            return ListenableWorker.Result.success();
        }
    }
}
