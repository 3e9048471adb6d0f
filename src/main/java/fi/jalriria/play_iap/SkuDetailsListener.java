/*
 * Connects billing callbacks to one SkuDetailsLiveData. Only onBillingFailed, which ItemLoadWorker
 * sends after storing details, triggers a refresh; the other callbacks are ignored.
 */
package fi.jalriria.play_iap;

import fi.jalriria.purchase2.BillingService;

class SkuDetailsListener implements BillingService.BillingListener {
    final SkuDetailsLiveData liveData;

    SkuDetailsListener(final SkuDetailsLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onPurchaseResult(String sku, boolean success) {
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onBillingFailed() {
        liveData.refreshSkuDetails();
    }
}
