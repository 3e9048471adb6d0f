package com.telderix.skintoolkit.database.coins;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.telderix.skintoolkit.database.SkinToolkitProvider;
import com.telderix.skintoolkit.store.StoreItem;

/**
 * What the user holds, by sku, in SkinToolkitProvider's items table: the coins (MiscStoreItem.COIN)
 * and the items bought (the full version, skin packs). Nothing is held until bought.
 */
public class CoinStore {
    private final ContentResolver contentResolver;

    public CoinStore(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public int getCount(StoreItem item) {
        return getCount(item.getSkuId());
    }

    public int getCount(String sku) {
        Cursor cursor = contentResolver.query(SkinToolkitProvider.itemsUri, new String[]{"count"}, "sku=?",
                new String[]{sku}, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Owned when bought; an item that costs nothing is owned from the start.
     */
    public boolean isPurchased(StoreItem item) {
        return item.getValue() <= 0 || getCount(item) > 0;
    }

    public boolean hasEnough(StoreItem item, int count) {
        return getCount(item) >= count;
    }

    /**
     * Adds (or, negative, takes) that many of the item.
     */
    public void add(StoreItem item, int count) {
        add(item.getSkuId(), count);
    }

    public void add(String sku, int count) {
        int newCount = getCount(sku) + count;
        ContentValues values = new ContentValues();
        values.put("count", newCount);
        if (contentResolver.update(SkinToolkitProvider.itemsUri, values, "sku=?", new String[]{sku}) == 0) {
            values.put("sku", sku);
            contentResolver.insert(SkinToolkitProvider.itemsUri, values);
        }
    }

    /**
     * Takes that many of the item when there are enough; returns whether it did.
     */
    public boolean spend(StoreItem item, int count) {
        if (!hasEnough(item, count)) {
            return false;
        }
        add(item, -count);
        return true;
    }

    public void registerObserver(ContentObserver observer) {
        contentResolver.registerContentObserver(SkinToolkitProvider.itemsUri, true, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        contentResolver.unregisterContentObserver(observer);
    }
}
