/*
 * Contract for a purchase inventory: item counts keyed by purchase type and item id, a shared
 * generic counter, the set of active subscriptions, and listeners told when counts or
 * subscriptions change.
 */
package fi.jalriria.purchases;

import java.util.List;
import java.util.Set;

public interface PurchaseStore {
    void addItems(PurchaseType type, int itemId, int count);

    int getGenericCount();

    void removeListener(Listener listener);

    boolean hasItem(PurchaseType type, int itemId);

    void addGenericItems(int count);

    void addListener(Listener listener);

    void setActiveSubscriptions(Set<String> extension_packages);

    boolean hasAnySubscription(List<String> packages);

    public static interface Listener {
        void onItemsChanged(PurchaseType type, int itemId, int newCount);

        void onSubscriptionsChanged(Set<String> activeSubscriptions);
    }
}
