/*
 * Gates a target activity behind the full-version purchase. A caller builds the launching intent
 * with createIntent, which stores the target intent as an extra. On a fresh start, onCreate reads
 * that extra back and then either forwards straight to the target or opens the purchase screen.
 * onActivityResult then runs a loop: a declined purchase leads to the perks screen, accepting the
 * perks screen offers the purchase again, and declining it closes this activity. The target is
 * started only after the CoinStore reports the full version as purchased.
 */
package com.telderix.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.c.a.l;
import com.c.a.m;
import com.telderix.ads.AdActivity;
import com.telderix.ads.AdPurchaseActivity;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.store.MiscStoreItem;

/**
 * Asks the user to purchase the full version of the application if the user doesn't
 * own the full version yet, otherwise it opens the target activity
 */
public class RequireFullVersionActivity extends AdActivity {
    /**
     * Distinct request codes let onActivityResult tell the purchase screen's answer apart from the
     * perks screen's answer.
     */
    private static final int REQUEST_CODE_ASK_FOR_FULL_VERSION_PURCHASE = 7390;
    private static final int REQUEST_CODE_ASK_TO_BUY_FULL_VERSION = 7391;
    private static final String TARGET_ACTIVITY_INTENT = "TARGET_ACTIVITY_INTENT";
    /**
     * Stays null if the launching intent carried no target extra, and it is started only after the
     * purchase check passes.
     */
    private Intent targetIntent;
    private CoinStore purchaseDatabase;

    public static Intent createIntent(Context context, Intent targetActivity) {
        Intent intent = new Intent(context, RequireFullVersionActivity.class);
        intent.putExtra(TARGET_ACTIVITY_INTENT, targetActivity);
        return intent;
    }

    @Override
    @m(b = "requre_full_version")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            targetIntent = getIntent().getParcelableExtra(TARGET_ACTIVITY_INTENT);
        }
        purchaseDatabase = new CoinStore(this);

        // Skipped when the activity is recreated from saved state, so a rotation does not launch
        // the purchase screen or the target a second time.
        if (savedInstanceState == null) {
            if (purchaseDatabase.isPurchased(MiscStoreItem.FULL_VERSION)) {
                startTargetActivityIfHasFullVersion();
            } else {
                offerPurchaseFullVersion();
            }
        }

    }

    @l(b = "requre_full_version", c = "offer_purhcase_full_version")
    private void offerPurchaseFullVersion() {
        startActivityForResult(PurchaseItemActivity.createIntent(this, MiscStoreItem.FULL_VERSION, false), REQUEST_CODE_ASK_FOR_FULL_VERSION_PURCHASE);
    }

    @l(b = "requre_full_version", c = "start_perks_activity")
    private void startPerksActivity() {
        // The perks screen is wrapped by AdPurchaseActivity.createIntent. A RESULT_OK from it
        // leads back to the purchase offer in onActivityResult.
        startActivityForResult(AdPurchaseActivity.createIntent(this, new Intent(this,FullVersionPerksActivity.class)), REQUEST_CODE_ASK_TO_BUY_FULL_VERSION);
    }

    @l(b = "requre_full_version", c = "start_target_activity")
    private void startTargetActivityIfHasFullVersion() {
        // Re-checks the store instead of trusting the caller, so a RESULT_OK from the purchase
        // screen without a recorded purchase does not open the target.
        if (purchaseDatabase.isPurchased(MiscStoreItem.FULL_VERSION)) {
            startActivity(targetIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ASK_FOR_FULL_VERSION_PURCHASE) {
            // On RESULT_OK the activity finishes whether or not the store shows the purchase. Any
            // other result, including a cancel, moves on to the perks screen.
            if (resultCode == RESULT_OK) {
                startTargetActivityIfHasFullVersion();
                finish();
            } else {
                startPerksActivity();
            }
        } else if (requestCode == REQUEST_CODE_ASK_TO_BUY_FULL_VERSION) {
            if (resultCode == RESULT_OK) {
                offerPurchaseFullVersion();
            } else {
                // Declining the perks screen ends the flow without opening the target.
                finish();
            }
        }
    }
}
