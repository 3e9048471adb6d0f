/*
 * Proxy activity that launches PurchaseActivity for the given sku and then decides what to do with
 * its result. On success, or when no offer-wall SDK can be created, it passes the result back. On
 * a canceled purchase it initializes an offer-wall ad SDK chosen from the app's ad config. The
 * application object must implement both AdConfigProvider and AdSdkFactory.
 */
package fi.jalriria.play_iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdSdkFactory;

public class PurchaseRewardedOfferFallbackProxyActivity extends AppCompatActivity {

    private String skuId;

    public static Intent createIntent(@NonNull Context context,
                                      String skuId) {
        final Intent intent = new Intent(context, PurchaseRewardedOfferFallbackProxyActivity.class);
        intent.putExtra("sku_id", skuId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the request code onCreate uses to launch PurchaseActivity.
        if (requestCode == 7390) {

            final boolean success = resultCode == Activity.RESULT_OK;
            logFallbackEvent(skuId, "purchase_success", success);

            // Pick an offer wall to fall back to
            final AdConfig.AdType nextAdType = ((AdConfigProvider) getApplication()).getConfig().rollAdType(AdConfig.AdConfigKey.OFFER_WALL, true, null);
            // The factory may return null; the result then passes straight through.
            AdSdk next = ((AdSdkFactory) getApplication()).createSdk(nextAdType);

            // Fall back to the offer wall only when the purchase was canceled
            if (success || next == null) {
                setResult(resultCode);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Initializes the chosen offer-wall SDK, then finishes at once with the canceled
                // result.
                next.initWithConfig(getApplication(), AdConfig.AdConfigKey.OFFER_WALL);
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 7391) {

            // Any result for this request code is logged and finishes as canceled.
            logFallbackEvent(skuId, "tapjoy_interstial_abandoned", true);
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        skuId = getIntent().getStringExtra("sku_id");

        // Launches only on first creation; after recreation, the earlier request's result is still
        // delivered to onActivityResult.
        if (savedInstanceState == null) {

            startActivityForResult(PurchaseActivity.createIntent(this, skuId), 7390);
        }
    }

    /**
     * Records the sku and event type under one analytics event name.
     */
    private void logFallbackEvent(String skuId, @NonNull String event, boolean result) {

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle data = new Bundle();
        data.putString("sku_id", skuId);
        data.putString("event_type", event);

        firebaseAnalytics.logEvent("tapjoy_fallback_event", data);
    }
}
