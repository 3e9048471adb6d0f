/*
 * Chains a subscription attempt with a one-time purchase fallback. onCreate starts
 * SubscribeActivity with the subscribe SKU, and if that returns anything but RESULT_OK,
 * onActivityResult starts PurchaseActivity with the purchase SKU. The fallback's result code is
 * then passed back unchanged to this activity's caller. Both SKUs travel as extras set by
 * createSubscribeFallbackIntent.
 */
package fi.jalriria.play_iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import fi.jalriria.MinecraftBuyWallActivity;
import fi.jalriria.adhost.AdInventoryActivity;
import fi.jalriria.otherapps.OtherAppsActivity;
import fi.jalriria.util.PackageUtils;

public class SubscribeFallbackPurchaseProxyActivity extends AdInventoryActivity {
    public static Intent createSubscribeFallbackIntent(Context context, String subscribeSkuId, String purchaseSkuId) {
        Intent intent = new Intent(context, SubscribeFallbackPurchaseProxyActivity.class);
        Log.d("subscribe-fallback", "creating fallback sub intent with subscribeSkuId: "+subscribeSkuId+" and purchaseSkuId: "+purchaseSkuId);
        intent.putExtra("subscribe_sku_id", subscribeSkuId);
        intent.putExtra("purchase_sku_id", purchaseSkuId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read from this activity's own intent on every result, so the value survives recreation.
        String purchaseSkuId = getIntent().getStringExtra("purchase_sku_id");
        // Any result other than RESULT_OK counts as failure, so a user cancel also triggers the
        // fallback.
        boolean paymentFailed = resultCode != RESULT_OK;
        if(requestCode == 7389) { // result of the subscription
            if(!paymentFailed) {
                // subscription successful, pass the result back and finish
                setResult(resultCode);
                finish();
            } else {
                // subscription failed, fall back to a one-time purchase
                Intent purchaseIntent = PurchaseActivity.createIntent(this, purchaseSkuId);
                startActivityForResult(purchaseIntent, 7390);
            }
        } else if(requestCode == 7390) { // result of the fallback purchase
            paymentFailed = resultCode != RESULT_OK;
            if(paymentFailed) {
                // A failed fallback opens another activity before this one finishes.
                startActivity(OtherAppsActivity.createIntent(this));
            }

            // When the checked package is also missing, a second screen is started, so one failure
            // can launch two activities.
            if(paymentFailed && !isMinecraftInstalled()) {
                startActivity(MinecraftBuyWallActivity.createIntent(this));
            }


            // The fallback's result code is forwarded as is, whether it succeeded or failed.
            setResult(resultCode);
            finish();
        } else if(requestCode == 7391) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks a fixed package name through PackageUtils.
     */
    private boolean isMinecraftInstalled() {
        return PackageUtils.isPackageInstalled(this, "com.mojang.minecraftpe");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        String subscribeSkuId = getIntent().getStringExtra("subscribe_sku_id");

        // Only on first creation; after recreation the subscription is already running and its
        // result arrives through onActivityResult.
        if(savedInstanceState == null) {
            Intent subscribeIntent = SubscribeActivity.createIntent(this, subscribeSkuId);
            startActivityForResult(subscribeIntent, 7389);
        }
    }
}
