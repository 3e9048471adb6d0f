package com.telderix.iaplibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.telderix.iaplibrary.results.PurchasesResult;
import com.telderix.iaplibrary.sku.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing calls made over a BillingConnection.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    private final BillingSetup setup;

    public BillingManager(BillingSetup setup) {
        this.setup = setup;
    }

    /**
     * The in-app purchases the user owns, or null when the service cannot be asked.
     */
    public PurchasesResult queryPurchases(Context context, BillingConnection connection) {
        IInAppBillingService service = connection.getService();
        if (service == null) {
            return null;
        }
        try {
            Bundle answer = service.getPurchases(BillingSetup.API_VERSION, setup.getPackageName(), "inapp", null);
            int responseCode = answer.getInt("RESPONSE_CODE");
            List<Purchase> purchases = null;
            ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (data != null) {
                purchases = new ArrayList<>();
                for (String json : data) {
                    purchases.add(Purchase.fromJson(json));
                }
            }
            return new PurchasesResult(responseCode, purchases);
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "Purchases query failed", e);
            return null;
        }
    }

    /**
     * Uses up a purchase so that it can be bought again; true when the service agreed.
     */
    public boolean consume(Purchase purchase, BillingConnection connection) {
        IInAppBillingService service = connection.getService();
        try {
            return service != null
                    && service.consumePurchase(BillingSetup.API_VERSION, setup.getPackageName(), purchase.getPurchaseToken()) == 0;
        } catch (RemoteException e) {
            Log.e(TAG, "Consume failed", e);
            return false;
        }
    }
}
