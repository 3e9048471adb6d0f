/*
 * Keeps item counts in a requery entity store, one InventoryItemEntity row per type ordinal and
 * item id, and keeps active subscriptions as a string set in SharedPreferences. Adding items
 * inserts a row or increments its count, then tells every listener the new total. Subscription
 * updates are written and broadcast only when the set differs from the stored one. Generic items
 * are the GENERIC type with id GENERIC_ID.
 */
package fi.jalriria.purchases;

import android.content.SharedPreferences;

import fi.jalriria.inventorydata.InventoryItemEntity;

import io.requery.Persistable;
import io.requery.meta.QueryAttribute;
import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PurchaseStoreImpl implements PurchaseStore {

    public static final Integer GENERIC_ID = 1;
    private final EntityDataStore<Persistable> dataStore;
    private final SharedPreferences prefs;
    /**
     * Notified in registration order; the same listener added twice is called twice, and
     * removeListener drops only its first occurrence.
     */
    private List<Listener> listeners;

    public PurchaseStoreImpl(EntityDataStore<Persistable> dataStore, SharedPreferences prefs) {
        this.dataStore = dataStore;
        this.prefs = prefs;
        listeners = new ArrayList<>();
    }

    private InventoryItemEntity findItem(PurchaseType type, int itemId) {
        // The type is stored by its ordinal, so reordering PurchaseType constants would attach
        // stored rows to different types.
        return queryItem(type.ordinal(), itemId);
    }

    @Override
    public void addItems(PurchaseType type, int itemId, int count) {
        // Example: a stored count of 2 plus count 3 updates the row to 5, and listeners receive 5.
        // count is not checked, so a negative value lowers the total.
        InventoryItemEntity item = findItem(type, itemId);
        if (item == null) {
            item = new InventoryItemEntity();
            item.setItemId(itemId);
            item.setCount(count);
            item.setItemType(type.ordinal());
            dataStore.insert(item);
        } else {
            item.setCount(item.getCount() + count);
            dataStore.update(item);
        }

        for (Listener l : listeners) {
            l.onItemsChanged(type, itemId, item.getCount());
        }
    }

    public int getCount(PurchaseType type, int itemId) {
        InventoryItemEntity item = findItem(type, itemId);
        // An item with no row counts as 0.
        return item != null ? item.getCount() : 0;
    }

    public boolean hasAtLeast(PurchaseType type, int itemId, int count) {
        int currentCount = getCount(type, itemId);
        return currentCount >= count;
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Set<String> getActiveSubscriptions() {
        // Null when no subscription set has ever been saved.
        return prefs.getStringSet("ACTIVE_SUBSCRIPTIONS", null);
    }

    private InventoryItemEntity queryItem(int type, int id) {
        // Selects the row matching both type ordinal and item id; firstOrNull yields null when
        // there is none.
        Result result = (Result) dataStore.select(InventoryItemEntity.class, new QueryAttribute[0])
                .where(InventoryItemEntity.ITEM_TYPE.eq(Integer.valueOf(type))
                        .and(InventoryItemEntity.ITEM_ID.eq(Integer.valueOf(id))))
                .get();

        return (InventoryItemEntity) result.firstOrNull();
    }

    @Override
    public void addGenericItems(int count) {
        addItems(PurchaseType.GENERIC, GENERIC_ID, count);
    }

    @Override
    public boolean hasItem(PurchaseType type, int itemId) {
        return hasAtLeast(type, itemId, 1);
    }

    @Override
    public int getGenericCount() {
        return getCount(PurchaseType.GENERIC, GENERIC_ID);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setActiveSubscriptions(Set<String> subs) {
        // subs must be non-null. A null stored set never equals it, so the first call always
        // writes and notifies. Example: stored {a} and new {a} writes nothing and calls no
        // listener.
        if (!subs.equals(getActiveSubscriptions())) {
            prefs.edit().putStringSet("ACTIVE_SUBSCRIPTIONS", subs).apply();
            for (Listener l : listeners) {
                l.onSubscriptionsChanged(subs);
            }
        }
    }

    @Override
    public boolean hasAnySubscription(List<String> packageNames) {
        // True as soon as any given package name is in the active set; false when no set is stored
        // or the list is empty.
        boolean hasSub = false;
        Set<String> activeSubs = getActiveSubscriptions();
        if (activeSubs != null) {
            for (String extBundleName : packageNames) {
                if (activeSubs.contains(extBundleName)) {
                    hasSub = true;
                    break;
                }
            }
        }

        return hasSub;
    }
}
