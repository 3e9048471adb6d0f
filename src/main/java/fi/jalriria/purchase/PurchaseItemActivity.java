/*
 * Runs one item purchase paid in coins, driven by the extras that createIntent packs. onCreate
 * reads them and calls refreshBannerAd, which compares the coin balance from getPurchaseStore()
 * with the price: with enough coins it shows a yes/no dialog, otherwise it launches a purchase of
 * a coin pack sized to the shortfall and checks again on success. Confirming deducts the price and
 * grants the item, and every exit goes through finishWithResult.
 */
package fi.jalriria.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase2.CoinPack;
import fi.jalriria.purchases.PurchaseType;

public class PurchaseItemActivity extends AdActivity implements AlertDialogFragment.ChoiceListener {

    /**
     * Tags the coin-pack purchase launch so onActivityResult can tell its result apart from
     * others, which go to the superclass.
     */
    private static final int REQUEST_CODE_PURCHASE = 7390;
    private int purchaseType;
    private int purchaseId;
    private int purchaseAmount;
    private String purchaseName;
    private int purchasePrice;
    /**
     * Becomes true after the first shortfall check; a later shortfall then cancels instead of
     * launching another purchase.
     */
    private boolean purchaseStarted;

    private void refreshBannerAd() {
        Bundle params = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.logEvent("OFFER_PURCHASE_ITEM", params);

        int coinCount = getPurchaseStore().getGenericCount();
        // For example, price 50 and balance 30 give 20 missing, so a pack is picked for 20 coins;
        // a balance of 50 or more gives zero or less and the dialog branch runs.
        int missingCoinCount = purchasePrice - coinCount;
        if (missingCoinCount > 0) {
            if (!purchaseStarted) {
                String productId = CoinPack.forCoinCount(missingCoinCount).getProductId();
                // Local variable that shadows the int field of the same name; its label, when
                // present, is appended to the product id.
                PurchaseType purchaseType = PurchaseType.fromIndex(this.purchaseType);
                if (purchaseType.hasLabel()) {
                    productId = productId + purchaseType.getLabel();
                }
                Intent purchase = IntentFactoryProvider.getFactory().createPurchaseIntent(this, getAdApplication().getConfig().getPremiumSkuId(), productId);
                startActivityForResult(purchase, REQUEST_CODE_PURCHASE);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            // Set on both paths so that, after a successful purchase that still leaves too few
            // coins, the next call finishes with RESULT_CANCELED rather than looping.
            purchaseStarted = true;
        } else {
            String message = getString(R.string.would_you_like_to_purchase_s_for_d_coins, purchaseName, purchasePrice);
            AlertDialogFragment.newInstance(
                    message,
                    getString(R.string.yes),
                    getString(R.string.no)
            ).show(this);
        }
    }

    public static Intent createIntent(Context context, int purchaseType, int purchaseId, int purchaseAmount, String purchaseName, int purchasePrice) {
        Intent bannerIntent = new Intent(context, PurchaseItemActivity.class);
        bannerIntent.putExtra("purchase_type", purchaseType);
        bannerIntent.putExtra("purchase_id", purchaseId);
        bannerIntent.putExtra("purchase_amount", purchaseAmount);
        bannerIntent.putExtra("purchase_name", purchaseName);
        bannerIntent.putExtra("purchase_price", purchasePrice);
        return bannerIntent;
    }

    /**
     * Passes back the launching intent as result data, so the caller receives the same extras it
     * supplied.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode, getIntent());
        finish();
    }

    @Override
    public void onNeutral(boolean[] checkStates) {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onNegative(boolean[] checkStates) {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PURCHASE) {
            if (resultCode == RESULT_OK) {
                // A successful purchase re-runs the balance check, which then either shows the
                // confirm dialog or cancels via purchaseStarted; any other result code is passed
                // straight back to the caller.
                refreshBannerAd();
            } else {
                finishWithResult(resultCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        purchaseType = extras.getInt("purchase_type", -1);
        purchaseId = extras.getInt("purchase_id", -1);
        purchaseAmount = extras.getInt("purchase_amount", -1);
        purchaseName = extras.getString("purchase_name", "");
        purchasePrice = extras.getInt("purchase_price", -1);

        refreshBannerAd();
    }

    @Override
    public void onPositive(boolean[] checkStates) {
        // Re-reads the balance at confirm time instead of relying on the check in refreshBannerAd;
        // coins are removed by adding the negative price before the items are granted.
        if (getPurchaseStore().getGenericCount() >= purchasePrice) {
            Bundle params = new Bundle();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.logEvent("purchase_item", params);
            getPurchaseStore().addGenericItems(-purchasePrice);
            getPurchaseStore().addItems(PurchaseType.fromIndex(purchaseType), purchaseId, purchaseAmount);
            finishWithResult(RESULT_OK);
        } else {
            Bundle params = new Bundle();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.logEvent("decline_purchase", params);
            finishWithResult(RESULT_CANCELED);
        }
    }
}
