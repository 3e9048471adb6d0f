/*
 * Store item that is parcelable and also exposes a SKU id and value.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcelable;

public interface CoinPack extends Parcelable, StoreItem {

    public String getSkuId();
    public int getValue();
}
