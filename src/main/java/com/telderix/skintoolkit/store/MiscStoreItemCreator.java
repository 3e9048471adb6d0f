/*
 * Rebuilds a MiscStoreItem by indexing values() with the parcelled ordinal; an out-of-range int
 * throws ArrayIndexOutOfBoundsException.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

final class MiscStoreItemCreator implements Parcelable.Creator<MiscStoreItem>{

    @Override
    public MiscStoreItem createFromParcel(Parcel source) {
        return MiscStoreItem.values()[source.readInt()];
    }

    @Override
    public MiscStoreItem[] newArray(int size) {
        return new MiscStoreItem[size];
    }
}
