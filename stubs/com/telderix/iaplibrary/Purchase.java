// Stand-in for the Play billing v3 helper (the sample "util" package, normally copied into an app), which no
// registry serves: called members only. There is no Play Store here, so billing is unavailable and nothing is paid.
package com.telderix.iaplibrary;

/**
 * One bought item. The stand-in never makes one, since nothing is paid.
 */
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String toString() {
        return "Purchase: " + mSku;
    }
}
