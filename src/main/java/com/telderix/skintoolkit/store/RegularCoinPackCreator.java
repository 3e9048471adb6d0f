/*
 * Rebuilds a RegularCoinPack by indexing values() with the parcelled ordinal; an out-of-range int
 * throws ArrayIndexOutOfBoundsException.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

final class RegularCoinPackCreator implements Parcelable.Creator<RegularCoinPack> {
    public RegularCoinPack createFromParcel(Parcel in) {
        return RegularCoinPack.values()[in.readInt()];
    }

    public RegularCoinPack[] newArray(int size) {
        return new RegularCoinPack[size];
    }
}
