/*
 * Billing backend used by IAPManager: activity lifecycle hooks, purchase by SKU, activity-result
 * handling, purchase listeners, and the McInventory that holds coins and owned items.
 */
package com.telderix.iaplibrary;

import android.content.Intent;

import com.telderix.iaplibrary.store.McInventory;

public interface InAppPurchaseInterface {

    public void onCreate();
    public void onPostResume();
    public void onDestroy();
    public void purchase(String sku);
    public boolean handleActivityResult(int requestCode, int responseCode, Intent data);
    public void addPurchaseListener(IAPManager.PurchaseListener purchaseListener);
    public void removePurchaseListener(IAPManager.PurchaseListener purchaseListener);
    public McInventory getMcInventory();
}
