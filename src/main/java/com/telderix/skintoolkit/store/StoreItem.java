/*
 * Item the store can sell, identified by SKU id, with a name, value and type.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcelable;

public interface StoreItem extends Parcelable {

    public String getName();
    public int getValue();
    public String getSkuId();
    public StoreItemType getItemType();
}
