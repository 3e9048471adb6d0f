/*
 * Contract for an in-app billing backend: availability and readiness checks, the purchase flow,
 * price lookup and formatting, ownership checks, result listeners and a hook for routing activity
 * results.
 */
package fi.jalriria.purchase2;

import android.content.Context;
import android.content.Intent;

import fi.jalriria.purchases.PurchaseStore;

public interface BillingService {
    boolean isBillingAvailable();

    void launchPurchaseFlow(Context context, PurchaseStore store);
    void addListener(BillingListener listener);

    String formatPrice(Context context, String productId, boolean adFree);

    interface BillingListener {
        void onBillingReady();
        void onBillingFailed();

        void onPurchaseResult(String productId, boolean success);
    }

    boolean isInitialized();

    /**
     * A true result means billing claimed the result, and AdInventoryActivity then skips its
     * parent's handling.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean isProductOwned(String productId);

    void removeListener(BillingListener listener);

    void setVariationPostfix(String productId);

    String getPrice(String productId);
}
