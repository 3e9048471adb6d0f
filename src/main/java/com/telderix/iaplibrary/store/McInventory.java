/*
 * Tracks what the player owns by combining a store purchase record, once setInventory supplies it,
 * with local counts in the data source, where coins are the row named COIN. Ownership checks trust
 * the store record first and fall back to a local count above zero. purchase spends local coins on
 * an item and then notifies listeners, first of the coin change and then of the item. serialize
 * and deserialize turn the local rows into a versioned byte form and back.
 */
package com.telderix.iaplibrary.store;

import com.telderix.iaplibrary.Inventory;
import com.telderix.iaplibrary.SkuDetails;
import com.telderix.iaplibrary.database.StoreDataSource;
import com.telderix.minecraftmisc.StoreItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class McInventory {

    /**
     * Name of the local row that holds the coin balance.
     */
    public final static String COIN = "COIN";

    private StoreDataSource dataSource;
    private List<InventoryChangeListener> listeners;
    private Inventory inventory;

    private final static String TAG = McInventory.class.getSimpleName();

    public McInventory(StoreDataSource dataSource) {
        this.dataSource = dataSource;
        listeners = new ArrayList<InventoryChangeListener>();
    }

    public boolean hasFullVersion() {
        return hasItem(MiscStoreItem.FULL_VERSION, false);
    }

    public boolean hasItem(StoreItem item) {
        return hasItem(item, false);
    }

    /**
     * Local counts are checked when no store record is loaded, when forceLocal is set, or when the
     * record lacks the item's legacy SKU; a closed data source then gives false. For example,
     * FULL_VERSION with no store record and a local count of 1 returns true.
     */
    public boolean hasItem(StoreItem item, boolean forceLocal) {
        boolean hasItem = false;
        if (inventory == null || forceLocal || !inventory.hasPurchase(item.getLegacySku())) {
            if (!dataSource.isClosed()) {
                // Fallback to local data
                InventoryItem invItem = dataSource.getItemByName(item.getName());
                if (invItem != null && invItem.getCount() > 0) {
                    hasItem = true;
                }
            }
        } else {
            hasItem = true;
        }
        return hasItem;
    }

    /**
     * Returns 0 for names with no row; the data source must be open.
     */
    public int getItemCount(String item) {
        InventoryItem invItem = dataSource.getItemByName(item);
        return invItem == null ? 0 : invItem.getCount();
    }

    public StoreDataSource getDataSource() {
        return dataSource;
    }

    /**
     * An item already owned can't be bought; otherwise the balance must cover the price, so 100
     * coins buys the full version priced at 100 and leaves 0.
     */
    public boolean canPurchase(StoreItem item) {
        if (!hasItem(item)) {
            int coins = getItemCount(COIN);
            return coins >= item.getValue();
        }
        return false;
    }

    /**
     * Coins are taken before the item is added, and listeners run only after both writes.
     */
    public void purchase(StoreItem item) {
        if (canPurchase(item)) {
            dataSource.removeItem(COIN, item.getValue());
            dataSource.addItem(item.getName(), 1);
            fireCoinsChanged();
            firePurchaseListener(item);
        }
    }

    public void firePurchaseListener(StoreItem bought) {
        for (InventoryChangeListener listener : listeners) {
            listener.onItemPurchased(bought);
        }
    }

    public void addItem(StoreItem item, int amount) {
        dataSource.addItem(item.getName(), amount);
    }

    public void addCoins(int coins) {
        dataSource.addItem(COIN, coins);
        fireCoinsChanged();
    }

    private void fireCoinsChanged() {
        for (InventoryChangeListener listener : listeners) {
            listener.onCoinsChanged();
        }
    }

    public int getNumCoins() {
        return getItemCount(COIN);
    }

    public void addChangeListener(InventoryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(InventoryChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Layout: an int version of 0, an int row count, then for each row a modified-UTF-8 name and
     * an int count, in the big-endian form DataOutputStream writes.
     */
    public byte[] serialize() throws IOException {
        List<InventoryItem> items = dataSource.getAllItems();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int version = 0;
        dos.writeInt(version);

        int size = items.size();
        dos.writeInt(size);

        for (InventoryItem item : items) {
            String name = item.getName();
            int amount = item.getCount();
            dos.writeUTF(name);
            dos.writeInt(amount);
        }

        dos.flush();

        byte[] data = baos.toByteArray();
        dos.close();
        return data;
    }

    /**
     * Reads the same layout into a name-to-count map without touching the database; any version
     * other than 0 gives an empty map, short input throws EOFException, and a repeated name keeps
     * its last count.
     */
    public Map<String, Integer> deserialize(byte[] serialized) throws IOException {
        Map<String, Integer> items = new HashMap<String, Integer>();
        ByteArrayInputStream bais = new ByteArrayInputStream(serialized);
        DataInputStream dis = new DataInputStream(bais);
        int version = dis.readInt();
        if (version == 0) {
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                String name = dis.readUTF();
                int amount = dis.readInt();

                items.put(name, amount);
            }
        }
        return items;
    }

    public interface InventoryChangeListener {

        public void onCoinsChanged();

        public void onItemPurchased(StoreItem item);

        /**
         * Returning true removes the listener once the store inventory has been delivered.
         */
        public boolean onInventoryLoaded();
    }

    /**
     * Stores the record and notifies each listener; those whose onInventoryLoaded returns true are
     * dropped through the iterator, which allows removal during the loop.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;

        for (Iterator<InventoryChangeListener> iter = listeners.iterator(); iter.hasNext(); ) {
            if (iter.next().onInventoryLoaded()) {
                iter.remove();
            }
        }
    }

    public boolean isInventoryLoaded() {
        return inventory != null;
    }

    /**
     * Returns null until setInventory has supplied a record.
     */
    public SkuDetails getSkuDetails(String sku) {
        if (inventory == null) {
            return null;
        }
        return inventory.getSkuDetails(sku);
    }

    public void updateCoins() {
        fireCoinsChanged();
    }

    public void emptyInventory() {
        dataSource.empty();
    }
}
