/*
 * Runs a single subscription purchase for the SKU passed in the intent and reports the outcome to
 * the caller through the activity result. onCreate gets the shared billing object from the
 * application, registers itself as listener and handler, and starts the purchase through
 * onBillingInitialized when billing is available. A matching onProductPurchased returns RESULT_OK,
 * while onBillingError or an uninitialized billing object returns RESULT_CANCELED. A saved flag
 * keeps the purchase flow from being launched twice across recreation, and analytics events are
 * logged along the way.
 */
package fi.jalriria.play_iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.adhost.AdInventoryActivity;
import fi.jalriria.purchase2.BillingService;

import java.util.Locale;

public class SubscribeActivity extends AdInventoryActivity implements BillingProcessor.IBillingHandler, BillingService.BillingListener {

    /**
     * SKU read from the sku_id extra; it is used both to start the subscription and to filter
     * purchase callbacks.
     */
    private String skuId;
    /**
     * True once subscribe reported the flow as started; it is saved and restored so a recreated
     * activity does not launch the flow again.
     */
    private boolean purchaseRequested;
    /**
     * Billing object shared through the application; this activity registers on it in onCreate and
     * unregisters in onDestroy.
     */
    private GooglePlayShopIAPInterface billing;

    private void logBillingErrorEvent(int errorCode) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventBundle = new Bundle();
        eventBundle.putInt("error_code", errorCode);
        firebaseAnalytics.logEvent("billing_error_event", eventBundle);
        Log.d("PurchaseActivity", "billingErroREvent errorCode: "+errorCode+ " for skuId"+this.skuId);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        logBillingErrorEvent(errorCode);
        // Only code 113 shows a toast, but every error still cancels the result and finishes the
        // activity.
        if(errorCode == 113) {
            Toast.makeText(this, R.string.error_initializing_billing_library, Toast.LENGTH_LONG).show();
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
        Log.e("PurchaseActivity", "billingError", error);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {
        // This method runs directly from onCreate and again as a billing callback. The flag takes
        // the return value of subscribe, so a false return leaves it unset and a later call tries again.
        if(!this.purchaseRequested) {
            Log.d("PurchaseActivity", "purchase request has not been made, requesting it with sku "+this.skuId);
            this.purchaseRequested = billing.getBillingProcessor().subscribe(this, this.skuId);
        } else {
            Log.d("PurchaseActivity", "purchase request already made, dont mind");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("offer_subscription", bundle);

        if (savedInstanceState != null) {
            // Restored before the direct onBillingInitialized call below, so a recreated activity
            // sees that the purchase was already requested.
            this.purchaseRequested = savedInstanceState.getBoolean("purchase_request_made");
        }

        billing = (GooglePlayShopIAPInterface) getAdApplication().getBillingService();

        this.skuId = getIntent().getStringExtra("sku_id");

        boolean iabServiceAvailable = BillingProcessor.isIabServiceAvailable(this);
        // The availability check is only logged; it does not change which branch runs.
        logPurchaseRequested(this.skuId, "iab_service_available", iabServiceAvailable);

        if(this.billing.isInitialized()) {
            this.billing.addListener(this);
            this.billing.addBillingHandler(this);
            // If billing is initialized but not yet available, nothing is requested here and the
            // purchase waits for a later onBillingInitialized callback through the registered
            // handler.
            if(billing.isBillingAvailable()) {
                onBillingInitialized();
            }
        } else {
            // Without an initialized billing object no listeners are registered, and the caller
            // gets RESULT_CANCELED.
            Toast.makeText(this, R.string.google_play_services_not_available, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate, which also run on the failure path since
        // billing is always assigned first.
        this.billing.removeListener(this);
        this.billing.removeBillingHandler(this);
        super.onDestroy();
    }

    @Override
    public void onBillingFailed() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("purchase_request_made", purchaseRequested);
    }

    @Override
    public void onBillingReady() {

    }

    @Override
    public void onProductPurchased(String sku, TransactionDetails transactionDetails) {
        // Purchases of other SKUs are only logged, and the activity stays open waiting for its own
        // SKU.
        if(sku.equals(this.skuId)) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("subscribed", bundle);

            Log.d("PurchaseActivity", String.format(Locale.getDefault(), "product %s was purchased, we're done!", sku));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Log.d("PurchaseActivity", String.format(Locale.getDefault(), "product %s was purchased, but we're lookin for %s!", sku, this.skuId));
        }
    }

    @Override
    public void onPurchaseResult(String skuId, boolean success) {

    }

    private void logPurchaseRequested(String skuId, String eventType, boolean requestSucceeded) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("sku_id", skuId);
        eventBundle.putString("event_type", eventType);
        eventBundle.putBoolean("success", requestSucceeded);
        firebaseAnalytics.logEvent("purchase_event", eventBundle);
        Log.d("PurchaseActivity", "purchaseRequested skuId: "+skuId+ " requestSucceeded: "+requestSucceeded);
    }

    public static Intent createIntent(Context context, String skuId) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        // The key must match the one onCreate reads, or skuId is null.
        intent.putExtra("sku_id", skuId);
        return intent;
    }
}
