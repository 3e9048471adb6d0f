/*
 * Serves the premium-subscription ad inside an AdActivity: a banner or an interstitial dialog that
 * opens a purchase intent for the premium SKU and shows its formatted price. Both display paths
 * get the billing service from the ad application and the SKU id from the ad config. canShowAd
 * gates both paths on billing state. The setup and teardown hooks do nothing.
 */
package fi.jalriria.subscribe;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.interstitial.InterstitialDialogFragment;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase2.BillingService;

class SubscribeAdHandler implements AdProvider {

    @Override
    public void initialize(Context context) {}

    @Override
    public void showAd(final Activity activity, AdConfig.AdConfigKey type) {
        if(activity instanceof AdActivity) {
            final AdActivity adActivity = (AdActivity) activity;
            if(type == AdConfig.AdConfigKey.BANNER) {
                createView(activity, adActivity.getContainer(), true);
            }
            else if(type == AdConfig.AdConfigKey.INTERSTITIAL) {
                // The purchase intent is built here and wrapped for the dialog button, and
                // formatPrice supplies the price text shown as the dialog message.
                BillingService purchase = adActivity.getAdApplication().getBillingService();
                String skuId = adActivity.getAdConfig().getPremiumSkuId();
                Intent intent = IntentFactoryProvider.getFactory().createPurchaseIntent(activity, skuId);
                String priceString = purchase.formatPrice(activity, skuId, false);

                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // is updated; FLAG_IMMUTABLE stops the receiver from changing it.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                InterstitialDialogFragment.newInstance(null, activity.getString(R.string.go_premium_and_remove_ads), priceString,
                        activity.getString(R.string.subscribe), null, -1, null, pendingIntent)
                .showInActivity(adActivity);
            }
        }
    }

    @Override
    public void hideAd(Activity activity) {}

    @Override
    public void loadAd(Activity activity) {}

    @Override
    public void attach(Activity activity, AdSdk sdk) {}

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey type) {
        // Starts from the host type, so hosts that are not an AdActivity return false without
        // touching billing.
        boolean show = activity instanceof AdActivity;

        if(show) {
            AdActivity adActivity = (AdActivity) activity;
            String skuId = adActivity.getAdConfig().getPremiumSkuId();
            BillingService purchase = adActivity.getAdApplication().getBillingService();
            // Every condition must hold: billing initialized and available, hasPremium false, and
            // isProductOwned true for the premium SKU. The type argument is ignored.
            show = purchase.isInitialized() && purchase.isBillingAvailable() && !adActivity.hasPremium() && purchase.isProductOwned(skuId);
        }

        return show;
    }

    @Override
    public View createView(final Activity activity, ViewGroup parent, boolean attachToParent) {
        // Stays null for hosts that are not an AdActivity, so those callers get no banner.
        View v = null;
        if(activity instanceof AdActivity) {
            final AdActivity adActivity = (AdActivity) activity;

            BillingService purchase = adActivity.getAdApplication().getBillingService();
            String skuId = adActivity.getAdConfig().getPremiumSkuId();
            // Declared final so the click listener can reuse the same intent on every tap.
            final Intent intent = IntentFactoryProvider.getFactory().createPurchaseIntent(activity, skuId);
            String priceString = purchase.formatPrice(activity, skuId, false);

            BannerView view = new BannerView(activity, parent, attachToParent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(intent);
                }
            });
            // Uses the gold coin drawable as the icon and the price as the reward line; an empty
            // price makes BannerView hide that line.
            view.bindWithDrawable(activity.getString(R.string.go_premium_and_remove_ads), activity.getResources().getDrawable(Drawable2.coin_gold), priceString, null);
            v = view.getView();
        }
        return v;
    }

    @Override
    public void onDestroy() {}
}
