package com.telderix.iaplibrary.results;

import com.telderix.iaplibrary.sku.Purchase;

import java.util.List;

/**
 * The answer to a purchases query: the response code (0 = OK) and the purchases.
 */
public class PurchasesResult {
    private final int responseCode;
    private final List<Purchase> purchases;

    public PurchasesResult(int responseCode, List<Purchase> purchases) {
        this.responseCode = responseCode;
        this.purchases = purchases;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
