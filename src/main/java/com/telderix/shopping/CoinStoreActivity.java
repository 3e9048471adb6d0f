package com.telderix.shopping;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telderix.ads.AdActivity;
import com.telderix.iaplibrary.BillingConnection;
import com.telderix.iaplibrary.BillingConnectionListener;
import com.telderix.iaplibrary.BillingManager;
import com.telderix.iaplibrary.BillingSetup;
import com.telderix.iaplibrary.results.PurchasesResult;
import com.telderix.iaplibrary.sku.Purchase;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.store.MiscStoreItem;
import com.telderix.skintoolkit.store.RegularCoinPack;

import com.android.vending.billing.IInAppBillingService;

/**
 * The coins the user has and the coin packs on sale. Buying goes through the store app's billing
 * service; without it nothing can be bought.
 */
public class CoinStoreActivity extends AdActivity {
    private static final int REQUEST_CODE_BUY = 7390;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_store);
        LinearLayout packs = (LinearLayout) findViewById(R.id.coin_packs);
        for (final RegularCoinPack pack : RegularCoinPack.values()) {
            Button button = new Button(this);
            button.setText(getString(R.string._d_coins, pack.getValue()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(pack);
                }
            });
            packs.addView(button);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCoinCount();
    }

    private void showCoinCount() {
        ((TextView) findViewById(R.id.coin_count)).setText(
                getString(R.string._d_coins, new CoinStore(this).getCount(MiscStoreItem.COIN)));
    }

    private void buy(final RegularCoinPack pack) {
        final BillingConnection connection = new BillingConnection(this);
        connection.connect(new BillingConnectionListener() {
            @Override
            public void onConnectionFailed() {
                Toast.makeText(CoinStoreActivity.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnected(IInAppBillingService service) {
                try {
                    Bundle answer = service.getBuyIntent(BillingSetup.API_VERSION, getPackageName(), pack.getSkuId(), "inapp", "");
                    PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
                    if (buyIntent == null) {
                        throw new IntentSender.SendIntentException("No buy intent");
                    }
                    startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
                } catch (RemoteException | IntentSender.SendIntentException e) {
                    Toast.makeText(CoinStoreActivity.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
                }
                connection.disconnect();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BUY && resultCode == RESULT_OK) {
            final BillingConnection connection = new BillingConnection(this);
            final BillingManager billingManager = new BillingManager(BillingSetup.create(this));
            connection.connect(new BillingConnectionListener() {
                @Override
                public void onConnectionFailed() {
                }

                @Override
                public void onConnected(IInAppBillingService service) {
                    PurchasesResult result = billingManager.queryPurchases(CoinStoreActivity.this, connection);
                    if (result != null && result.getResponseCode() == 0 && result.getPurchases() != null) {
                        for (Purchase purchase : result.getPurchases()) {
                            PurchaseProcessor.process(CoinStoreActivity.this, new CoinStore(CoinStoreActivity.this),
                                    billingManager, purchase, connection);
                        }
                    }
                    connection.disconnect();
                    showCoinCount();
                }
            });
        }
    }
}
