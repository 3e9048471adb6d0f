/*
 * A store item that is not a coin pack: only the full version, with its display name, coin price
 * and legacy store SKU. The name is also the local row key that hasItem looks up.
 */
package com.telderix.iaplibrary.store;

import com.telderix.minecraftmisc.StoreItem;

public enum MiscStoreItem implements StoreItem {
    FULL_VERSION("Full version", 100, "full_version");

    private String name;
    private int value;
    private String sku;

    MiscStoreItem(String name, int value, String sku) {
        this.name = name;
        this.value = value;
        this.sku = sku;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLegacySku() {
        return sku;
    }
}
