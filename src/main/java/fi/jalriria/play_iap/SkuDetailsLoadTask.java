/*
 * Fetches one sku's subscription listing details on an AsyncTask background thread and posts them
 * into the LiveData.
 */
package fi.jalriria.play_iap;

import android.os.AsyncTask;

class SkuDetailsLoadTask extends AsyncTask<Void, Void, Void> {
    final SkuDetailsLiveData liveData;

    SkuDetailsLoadTask(final SkuDetailsLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Posts nothing while the processor is missing or uninitialized, so observers keep the
        // previous value.
        if (liveData.iapInterface.billingProcessor != null && liveData.iapInterface.billingProcessor.isInitialized()) {
            liveData.postValue(liveData.iapInterface.billingProcessor.getSubscriptionListingDetails(liveData.skuId));
        }

        return null;
    }
}
