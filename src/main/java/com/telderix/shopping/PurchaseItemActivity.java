package com.telderix.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.telderix.ads.AdActivity;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.fragments.ConfirmDialog;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.store.MiscStoreItem;
import com.telderix.skintoolkit.store.StoreItem;

/**
 * Buys a store item (extra BUYING_ITEM) with coins after asking. When the coins do not suffice it
 * says so and, if OPEN_COIN_STORE is set, offers the coin store. Answers RESULT_OK when the item
 * is owned at the end.
 */
public class PurchaseItemActivity extends AdActivity implements DialogResultListener, DialogCallbacks {
    public static final String BUYING_ITEM = "BUYING_ITEM";
    public static final String OPEN_COIN_STORE = "OPEN_COIN_STORE";
    private static final int REQUEST_CODE_BUY = 7390;
    private static final int REQUEST_CODE_NOT_ENOUGH = 7391;

    private StoreItem item;
    private CoinStore coinStore;

    public static Intent createIntent(Context context, StoreItem item, boolean openCoinStore) {
        Intent intent = new Intent(context, PurchaseItemActivity.class);
        intent.putExtra(BUYING_ITEM, item);
        intent.putExtra(OPEN_COIN_STORE, openCoinStore);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = getIntent().getParcelableExtra(BUYING_ITEM);
        coinStore = new CoinStore(this);
        if (savedInstanceState != null) {
            return;
        }
        if (coinStore.isPurchased(item)) {
            finishWith(RESULT_OK);
        } else if (coinStore.hasEnough(MiscStoreItem.COIN, item.getValue())) {
            ConfirmDialog.createBuilder(this, getSupportFragmentManager())
                    .setTitle(item.getName())
                    .setMessage(getString(R.string.buy_item_for_coins, item.getName(), item.getValue()))
                    .setPositiveButtonText(getString(R.string.yes))
                    .setNegativeButtonText(getString(R.string.no))
                    .setRequestCode(REQUEST_CODE_BUY)
                    .show();
        } else {
            ConfirmDialog.createBuilder(this, getSupportFragmentManager())
                    .setTitle(item.getName())
                    .setMessage(getString(R.string.not_enough_coins, item.getName(), item.getValue(),
                            coinStore.getCount(MiscStoreItem.COIN)))
                    .setPositiveButtonText(getIntent().getBooleanExtra(OPEN_COIN_STORE, true) ? getString(R.string.get_coins) : null)
                    .setNegativeButtonText(getString(R.string.no))
                    .setRequestCode(REQUEST_CODE_NOT_ENOUGH)
                    .show();
        }
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    @Override
    public boolean onDialogResult(int requestCode, int which) {
        if (requestCode == REQUEST_CODE_BUY && which == DialogInterface.BUTTON_POSITIVE
                && coinStore.spend(MiscStoreItem.COIN, item.getValue())) {
            coinStore.add(item, 1);
            finishWith(RESULT_OK);
        } else {
            if (requestCode == REQUEST_CODE_NOT_ENOUGH && which == DialogInterface.BUTTON_POSITIVE) {
                startActivity(new Intent(this, CoinStoreActivity.class));
            }
            finishWith(RESULT_CANCELED);
        }
        return true;
    }

    @Override
    public void onDialogCancel(int requestCode) {
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
