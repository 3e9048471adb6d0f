package com.telderix.iaplibrary.sku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it.
 */
public class Purchase {
    private final String sku;
    private final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public static Purchase fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new Purchase(object.getString("productId"), object.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
