/*
 * Screen that buys a single product. It reads the sku id from its intent and registers with the
 * shared GooglePlayShopIAPInterface as both a listener and a billing handler. It starts the
 * purchase at once if details are already loaded, and otherwise waits for the onBillingInitialized
 * callback. It finishes with RESULT_OK or RESULT_CANCELED when a matching purchase result arrives,
 * on any billing error, or when billing was never initialized. Analytics events record each step.
 */
package fi.jalriria.play_iap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import fi.jalriria.adhost.AdInventoryActivity;
import fi.jalriria.purchase2.BillingService;

public class PurchaseActivity extends AdInventoryActivity implements BillingProcessor.IBillingHandler, BillingService.BillingListener {

    /**
     * Taken from the "sku_id" extra in onCreate.
     */
    private String skuId;

    private GooglePlayShopIAPInterface iapInterface;
    /**
     * Restored from the saved state, so a recreated activity does not start a second purchase.
     */
    private boolean purchaseRequestMade;

    /**
     * Log the error event, so we can dissect the cause of billing errors from field.
     *
     * @param errorCode Error code from billingProcessor
     */
    private void logBillingError(int errorCode) {

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle data = new Bundle();
        data.putInt("error_code", errorCode);

        firebaseAnalytics.logEvent("billing_error_event", data);
        Log.d("PurchaseActivity", "billingErroREvent skuId: " + errorCode);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // Every error is logged and ends the activity as canceled; only code 113 also shows a
        // toast first.
        logBillingError(errorCode);

        // Show message and go back from here
        if (errorCode == 113) {
            Toast.makeText(this, R.string.error_initializing_billing_library, Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_CANCELED);
        finish();

        Log.e("PurchaseActivity", "billingError", error);
    }

    /**
     * Called both through the interface's handler list and directly from onCreate. The flag limits
     * it to one successful request; a false result from purchase() allows a later retry.
     */
    @Override
    public void onBillingInitialized() {
        if (!purchaseRequestMade) {
            // The processor exists here, because isInitialized is true only after it was created.
            purchaseRequestMade = iapInterface.getBillingProcessor().purchase(this, skuId);
            logPurchaseEvent(skuId, "purchase_request_made", purchaseRequestMade);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        FirebaseAnalytics.getInstance(this).logEvent("offer_purchase", new Bundle());

        if (savedInstanceState != null) {
            // Restores the flag saved in onSaveInstanceState.
            purchaseRequestMade = savedInstanceState.getBoolean("purchase_request_made");
        }

        // The cast requires the application's billing service to be this class.
        iapInterface = (GooglePlayShopIAPInterface) getAdApplication().getBillingService();

        final boolean iabServiceAvailable = BillingProcessor.isIabServiceAvailable(this);

        skuId = getIntent().getStringExtra("sku_id");

        logPurchaseEvent(skuId, "iab_service_available", iabServiceAvailable);

        // Only true when launchPurchaseFlow found the service; otherwise the user sees a toast and
        // the activity finishes as canceled.
        if (iapInterface.isInitialized()) {
            iapInterface.addListener(this);
            iapInterface.addBillingHandler(this);

            // Starts now only when details are already loaded; otherwise it relies on the
            // onBillingInitialized handler callback.
            if(iapInterface.isBillingAvailable()) {
                onBillingInitialized();
            }
        } else {
            Toast.makeText(this,
                    R.string.google_play_services_not_available,
                    Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters, so the shared interface no longer holds or calls this activity.
        iapInterface.removeListener(this);
        iapInterface.removeBillingHandler(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so the check in onBillingInitialized still holds after recreation.
        outState.putBoolean("purchase_request_made", purchaseRequestMade);
    }

    private void logPurchaseEvent(String skuId, @NonNull String event, boolean result) {

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle data = new Bundle();
        data.putString("sku_id", skuId);
        data.putString("event_type", event);
        data.putBoolean("success", result);

        firebaseAnalytics.logEvent("purchase_event", data);

        Log.d("PurchaseActivity", "purchaseRequested skuId: " + skuId + " requestSucceeded: " + result);
    }

    /**
     * @param context used to create intent.
     * @param skuId   Sku id of the product that we want to buy
     * @return Intent that starts the purchase activity.
     */
    public static Intent createIntent(@NonNull Context context, String skuId) {
        final Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("sku_id", skuId);
        return intent;
    }

    @Override
    public void onPurchaseResult(String productId, boolean ownedProduct) {

        // Case-insensitive prefix match. For example, skuId "abc_v" matches a result for "ABC",
        // which lets a sku with a variation match the base product id that ConsumeWorker reports.
        final boolean matchesNeededSku = skuId.toLowerCase().startsWith(productId.toLowerCase());
        if (matchesNeededSku) {
            final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            final Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("purchased", bundle);

            Log.d("PurchaseActivity", String.format(Locale.getDefault(), "product %s was purchased, we're done!", productId));
            // RESULT_OK only when the purchase was consumed; a failed consume returns
            // RESULT_CANCELED.
            setResult(ownedProduct ? RESULT_OK : RESULT_CANCELED);
            finish();
        } else {
            // Results for other products are only logged, and the activity keeps waiting.
            Log.d("PurchaseActivity", String.format(Locale.getDefault(), "product %s was purchased, but we're lookin for %s!", productId, skuId));
        }
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onBillingFailed() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }
}
