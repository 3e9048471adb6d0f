// Stand-in for the Play billing v3 helper (the sample "util" package, normally copied into an app), which no
// registry serves: called members only. There is no Play Store here, so billing is unavailable and nothing is paid.
package com.telderix.iaplibrary;

/**
 * The store's listing of one item (its price as the store formats it).
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
