/*
 * Listens to the purchase store and rebuilds the activity's options menu whenever subscriptions
 * change. runOnUiThread runs the rebuild at once on the UI thread, or posts it there from other
 * threads.
 */
package fi.jalriria.root_activity;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;

import java.util.Set;

class RootActivityInvalidator implements PurchaseStore.Listener {
    final AdActivity activity;

    RootActivityInvalidator(RootActivityCompat rootActivityCompat, AdActivity adActivity) {
        activity = adActivity;
    }

    @Override
    public void onSubscriptionsChanged(Set<String> subscriptions) {
        activity.runOnUiThread(new InvalidateMenuRunnable(this));
    }

    /**
     * Item count changes leave the menu alone.
     */
    @Override
    public void onItemsChanged(PurchaseType ptype, int type, int count) {

    }
}
