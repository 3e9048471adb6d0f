/*
 * Refreshes its SubscriptionLiveData on every billing callback: purchase result, ready and failed.
 */
package fi.jalriria.play_iap;

import fi.jalriria.purchase2.BillingService;

class SubscriptionListener implements BillingService.BillingListener {
    final SubscriptionLiveData liveData;

    SubscriptionListener(final SubscriptionLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onPurchaseResult(String sku, boolean success) {
        liveData.refreshSubscription();
    }

    @Override
    public void onBillingReady() {
        liveData.refreshSubscription();
    }

    @Override
    public void onBillingFailed() {
        liveData.refreshSubscription();
    }
}
