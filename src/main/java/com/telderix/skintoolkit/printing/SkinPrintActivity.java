/*
 * Prints a stored skin only after the user has a print permission for that skin, which costs 25
 * coins. onResume drives the flow. If the skin has permission, it decodes the skin and hands the
 * bitmap to the Android print framework, then finishes on the next resume once a job exists.
 * Otherwise it shows a confirm dialog when the coin balance is enough, or opens the coin purchase
 * screen once and finishes if that was already offered. A positive dialog answer spends the coins,
 * stores the permission and prints. The skin id and the purchase-offered flag survive recreation
 * through saved instance state.
 */
package com.telderix.skintoolkit.printing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintJob;
import android.print.PrintManager;

import com.analytics.tracking.TrackEvent;
import com.analytics.tracking.TrackScreen;
import com.telderix.ads.AdActivity;
import com.telderix.dialogs.builders.ConfirmDialogBuilder;
import com.telderix.dialogs.builders.DialogBuilder;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.shopping.PurchaseCoinsActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.store.MiscStoreItem;

import java.io.IOException;

public class SkinPrintActivity extends AdActivity implements DialogResultListener, DialogCallbacks {


    private SkinDatabase skinDatabase;
    private CoinStore coinStore;
    /**
     * Taken from the SKIN_ID intent extra, which gives -1 when absent, or from saved state.
     */
    private long skinId;
    private SkinDecoder skinDecoder;
    private SkinConfiguration skinConfiguration;
    /**
     * Non-null once printing has started; onResume then finishes instead of printing again.
     */
    private PrintJob printJob;
    /**
     * Keeps the coin purchase screen from opening twice: if the user comes back still short of
     * coins, onResume finishes.
     */
    private boolean coinPurchaseOffered;

    /**
     * PrintManager needs API level 19; the adapter gets the configuration that printSkin has just
     * loaded.
     */
    @TargetApi(19)
    private void printBitmap(final Bitmap bitmap) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        printJob = printManager.print("Skin print", new SkinPrintAdapter(this, skinConfiguration, bitmap), null);
    }

    private void printSkin(Skin skin) {
        // Loaded before decoding because printBitmap passes it to the print adapter.
        skinConfiguration = new SkinConfigurationLoader(this).loadConfiguration();
        try {
            // A decode failure is logged and the activity closes, since there is nothing to print.
            printBitmap(skinDecoder.decodeSkin(skin, false));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @TrackEvent(action = "offer_purchase_enough_coins", category = "skin_print")
    private void offerPurchaseEnoughCoins() {
        // The same 25-coin price that onResume checks and onDialogResult spends.
        int neededNumberOfCoins = 25;
        Intent intent = new Intent(this, PurchaseCoinsActivity.class);
        intent.putExtra("NUMBER_OF_COINS_NEEDED", neededNumberOfCoins);
        startActivity(intent);
        // Set after starting the purchase screen, so the resume that follows the user's return
        // finishes rather than offering again.
        coinPurchaseOffered = true;
    }

    @TrackEvent(action = "offer_purchase_print_permission", category = "skin_print")
    private void offerPurchasePrintPermission() {
        ((ConfirmDialogBuilder) DialogBuilder.createBuilder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.buy_print_permission_))
                .setMessage(getString(R.string.would_you_like_to_buy_print_permissission_for_25_coins_))
                .setPositiveButtonText(getString(R.string.yes))
                .setNegativeButtonText(getString(R.string.no))
                .setRequestCode(7390)).show();
    }

    @Override
    public boolean onDialogResult(int i, int i2) {
        // Only request code 7390 is handled, and other codes return false. A positive answer
        // spends 25 coins; if spend reports failure, or the answer is negative, the activity
        // finishes without granting permission.
        if (i == 7390) {
            if(i2 == Activity.RESULT_OK) {
                if (coinStore.spend(MiscStoreItem.COIN, 25)) {
                    purchasePrintPermission();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDialogCancel(int i) {
        // Cancelling the permission dialog closes the activity, the same as answering no.
        if(i == 7390) {
            finish();
        }
    }

    @TrackScreen(category = "skin_print")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinDatabase = new SkinDatabase(this);
        coinStore = new CoinStore(this);

        skinDecoder = new SkinDecoder(getAssets());

        // A missing flag reads as 0 and so as false.
        if (savedInstanceState != null) {
            skinId = savedInstanceState.getLong("SKIN_ID");
            coinPurchaseOffered = savedInstanceState.getInt("OFFERED_COIN_PURCHASE", 0) == 1;
        } else {
            Intent intent = getIntent();
            skinId = intent.getLongExtra("SKIN_ID", -1L);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the purchase screen or the print UI, so
        // the decision always uses the current permission and coin balance.
        Skin skin = skinDatabase.getSkin(skinId);
        if (skin.hasPrintPermission()) {
            // Example: on the first resume with permission, printJob is null and printing starts;
            // when the print UI closes, the next resume sees a job and finishes.
            if(printJob != null)
            {
                finish();
            } else {
                printSkin(skin);
            }
        } else {
            final boolean canPurchasePrintPermission = coinStore.hasEnough(MiscStoreItem.COIN, 25);
            if(canPurchasePrintPermission) {
                offerPurchasePrintPermission();
            } else if(coinPurchaseOffered) {
                finish();
            } else {
                offerPurchaseEnoughCoins();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("SKIN_ID", skinId);
        outState.putInt("OFFERED_COIN_PURCHASE", coinPurchaseOffered ? 1 : 0);
    }

    @TrackEvent(action = "purchase_print_permission", category = "skin_print")
    public void purchasePrintPermission() {
        // Reloads the skin and saves the permission flag to the database before printing, so the
        // purchase is stored even if printing fails.
        Skin skin = skinDatabase.getSkin(skinId);
        skin.setHasPrintPermission(true);
        skinDatabase.updateSkin(skin);
        printSkin(skin);
    }
}
