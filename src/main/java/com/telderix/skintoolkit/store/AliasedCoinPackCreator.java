/*
 * Rebuilds an AliasedCoinPack by indexing values() with the parcelled ordinal; an out-of-range int
 * throws ArrayIndexOutOfBoundsException.
 */
package com.telderix.skintoolkit.store;

import android.os.Parcel;
import android.os.Parcelable;

final class AliasedCoinPackCreator implements Parcelable.Creator<AliasedCoinPack> {
    public AliasedCoinPack createFromParcel(Parcel in) {
        return AliasedCoinPack.values()[in.readInt()];
    }

    public AliasedCoinPack[] newArray(int size) {
        return new AliasedCoinPack[size];
    }
}
