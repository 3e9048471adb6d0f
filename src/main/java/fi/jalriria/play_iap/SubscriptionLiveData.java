/*
 * LiveData of one subscription's transaction details. It is refreshed when it becomes active and
 * on every SubscriptionListener callback. refreshSubscription queries the processor on the calling
 * thread, which is the main thread when called from onActive. postValue lets callbacks from worker
 * threads publish as well.
 */
package fi.jalriria.play_iap;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.anjlab.android.iab.v3.TransactionDetails;

import fi.jalriria.purchase2.BillingService;

class SubscriptionLiveData extends MutableLiveData<TransactionDetails> {

    BillingService.BillingListener listener = new SubscriptionListener(this);
    final GooglePlayShopIAPInterface iapInterface;
    final String skuId;

    SubscriptionLiveData(GooglePlayShopIAPInterface iapInterface, String skuId) {
        this.iapInterface = iapInterface;
        this.skuId = skuId;
    }

    final void refreshSubscription() {

        Log.d("GooglePlayIAP", "updateSubscription $sku");

        // Before initialization nothing is posted, and the current value is kept.
        if (iapInterface.billingProcessor != null && iapInterface.billingProcessor.isInitialized()) {

            postValue(iapInterface.billingProcessor.getSubscriptionTransactionDetails(skuId));
        }
    }

    @Override
    protected void onActive() {
        // Registers before the first refresh, so later billing callbacks also update the value.
        iapInterface.listeners.add(listener);

        refreshSubscription();

        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }
}
