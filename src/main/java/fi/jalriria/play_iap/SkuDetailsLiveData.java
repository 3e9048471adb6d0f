/*
 * LiveData holding one sku's subscription listing details. When it becomes active, it registers
 * its listener on the interface and starts a load; later refreshes come through
 * SkuDetailsListener.
 */
package fi.jalriria.play_iap;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.anjlab.android.iab.v3.SkuDetails;

import fi.jalriria.purchase2.BillingService;

class SkuDetailsLiveData extends MutableLiveData<SkuDetails> {

    /**
     * A single listener per instance, added to the interface's list on each activation.
     */
    BillingService.BillingListener listener = new SkuDetailsListener(this);
    final GooglePlayShopIAPInterface iapInterface;
    final String skuId;

    SkuDetailsLiveData(GooglePlayShopIAPInterface iapInterface, String skuId) {
        this.iapInterface = iapInterface;
        this.skuId = skuId;
    }

    final void refreshSkuDetails() {
        Log.d("GooglePlayIAP", "updateSkuDetails " + skuId);
        // Each call starts a new AsyncTask; the result arrives through postValue.
        new SkuDetailsLoadTask(this).execute();
    }

    @Override
    protected void onActive() {
        iapInterface.listeners.add(listener);
        refreshSkuDetails();
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }
}
