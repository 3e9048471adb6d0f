package fi.jalriria.purchases;

import android.content.SharedPreferences;

import fi.jalriria.inventorydata.InventoryItemEntity;

import io.requery.f_2;
import io.requery.meta.q;
import io.requery.r.n0;
import io.requery.sql.r;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One stored row per type ordinal and item id holds a running count; subscriptions live in
 * SharedPreferences under "ACTIVE_SUBSCRIPTIONS".
 */
public class PurchaseStoreImpl implements PurchaseStore {

    public static final Integer GENERIC_ID = 1;
    private final r<f_2> dataStore;
    private final SharedPreferences prefs;
    private List<Listener> listeners;

    public PurchaseStoreImpl(r<f_2> dataStore, SharedPreferences prefs) {
        this.dataStore = dataStore;
        this.prefs = prefs;
        listeners = new ArrayList<>();
    }

    /**
     * Looks up by ordinal, matching what addItems writes as the item type.
     */
    private InventoryItemEntity findItem(PurchaseType type, int itemId) {
        return queryItem(type.ordinal(), itemId);
    }

    @Override
    public void addItems(PurchaseType type, int itemId, int count) {
        // Count is added, not set: a stored 3 plus addItems(..., 2) gives 5, and a negative count
        // lowers the total.
        InventoryItemEntity item = findItem(type, itemId);
        if (item == null) {
            item = new InventoryItemEntity();
            item.setItemId(itemId);
            item.setCount(count);
            item.setItemType(type.ordinal());
            dataStore.b(item);
        } else {
            item.setCount(item.getCount() + count);
            dataStore.c(item); // Update
        }

        // Listeners get the new total, not the amount added.
        for (Listener l : listeners) {
            l.onItemsChanged(type, itemId, item.getCount());
        }
    }

    public int getCount(PurchaseType type, int itemId) {
        InventoryItemEntity item = findItem(type, itemId);
        // A missing row reads as zero.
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
        // Null when nothing has been stored yet.
        return prefs.getStringSet("ACTIVE_SUBSCRIPTIONS", null);
    }

    private InventoryItemEntity queryItem(int type, int id) {
        n0 result = (n0) dataStore.a(InventoryItemEntity.class, new q[0])
                .a(InventoryItemEntity.ITEM_TYPE.d(Integer.valueOf(type))
                        .c(InventoryItemEntity.ITEM_ID.d(Integer.valueOf(id))))
                .get();

        return (InventoryItemEntity) result.W();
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
        // subs must be non-null. Storage and listener calls happen only when the set differs from
        // the stored one; apply() writes asynchronously.
        if (!subs.equals(getActiveSubscriptions())) {
            prefs.edit().putStringSet("ACTIVE_SUBSCRIPTIONS", subs).apply();
            for (Listener l : listeners) {
                l.onSubscriptionsChanged(subs);
            }
        }
    }

    @Override
    public boolean hasAnySubscription(List<String> packageNames) {
        boolean hasSub = false;
        // With nothing stored, or an empty list, the result is false.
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
