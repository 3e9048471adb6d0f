/*
 * Shows in-app coin pack offers as banners and interstitials in place of third-party ads. Each
 * showAd or createView call draws a random pack with pickRandomPrize, gets its price and ownership
 * from the application's billing service, and asks the sale manager for a sale active at the
 * current time. When a sale is active, the product id gains the sale's variation postfix so the
 * purchase intent targets the sale variant, and buildPriceText shows the regular price struck
 * through next to the sale price. Only AdActivity instances get anything, and the lifecycle
 * methods are empty.
 */
package fi.jalriria.sale_ads;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig.AdConfigKey;
import fi.jalriria.adconfig.AdConfig.AdType;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.interstitial.InterstitialDialogFragment;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase2.BillingService;
import fi.jalriria.purchase2.CoinPack;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.sales.Sale;
import fi.jalriria.sales.SaleManager;

import java.util.Date;
import java.util.Map;

class SaleAdProvider implements AdProvider {

    // Weighted pick: weight (i + 1)^4, counted from the end of the pack list
    public static CoinPack pickRandomPrize(double ratio) {
        CoinPack[] values = CoinPack.values();
        // Int total; the compound assignment truncates each double power back to int.
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            count += Math.pow(i + 1, 4);
        }
        double totalRatio = 0;
        for (int i = 0; i < values.length; i++) {
            double pack_ratio = Math.pow(i + 1, 4) / count;
            // Inclusive bounds let a ratio exactly on a band edge match the earlier band.
            if (ratio >= totalRatio && ratio <= totalRatio + pack_ratio) {
                return values[values.length - 1 - i];
            }
            totalRatio += pack_ratio;
        }
        return null;

    }


    @Override
    public void attach(Activity sourceActivity, AdSdk instance) {

    }

    @Override
    public void hideAd(Activity sourceActivity) {

    }

    @Override
    public void loadAd(Activity sourceActivity) {

    }

    @Override
    public boolean canShowAd(Activity activity, AdConfigKey key) {
        // Offers need billing to be initialized and available, since prices and purchases come
        // from it.
        if (activity instanceof AdActivity) {
            BillingService service = ((AdActivity) activity).getAdApplication().getBillingService();
            return service.isInitialized() && service.isBillingAvailable();
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void showAd(Activity activity, AdConfigKey key) {
        if (activity instanceof AdActivity) {
            AdActivity adActivity = (AdActivity) activity;
            CoinPack product = pickRandomPrize(Math.random());
            // Nothing is shown unless the billing service reports the drawn pack as owned.
            if (product != null && adActivity.getAdApplication().getBillingService().isProductOwned(product.getProductId())) {
                if (key == AdConfigKey.BANNER) {
                    // The returned banner view is not used here, and createView draws its own
                    // random pack.
                    createView(activity, adActivity.getContainer(), true);
                } else if (key == AdConfigKey.INTERSTITIAL) {
                    final BillingService billingService = adActivity.getAdApplication().getBillingService();
                    CharSequence price = billingService.getPrice(product.getProductId());
                    // Sale lookup for the current moment; a null entry means no sale, and the
                    // entry's value is cast to Sale.
                    Map.Entry activeSale = ((SaleManager) adActivity.getAdApplication().createSdk(AdType.SALE)).getStore().findActiveSale(new Date());
                    String productId = product.getProductId();
                    if (activeSale != null) {
                        // The price is built from the base id, before the postfix is appended on
                        // the next line.
                        price = buildPriceText(activity, (Sale) activeSale.getValue(), productId);
                        productId += ((Sale) activeSale.getValue()).getVariationPostfix();
                    }

                    Intent intent = IntentFactoryProvider.getFactory().createIntent(activity, productId);
                    // FLAG_UPDATE_CURRENT makes a matching earlier pending intent take this
                    // intent's extras; FLAG_IMMUTABLE stops the receiving side from filling in or
                    // changing it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    InterstitialDialogFragment iad = InterstitialDialogFragment.newInstance(null,
                            null,
                            activity.getString(R.string.d_coins_for_s, product.getCoins(), price.toString()),
                            activity.getString(R.string.purchase),
                            null,
                            product.getPriceTier(),
                            null,
                            pendingIntent);
                    iad.showInActivity(adActivity);
                }
            }
        }
    }

    @Override
    public View createView(Activity activity, ViewGroup group, boolean showDebugText) {

        // Returns null for a non-AdActivity, a null draw or a pack not reported as owned, so
        // callers must handle a missing view.
        if (activity instanceof AdActivity) {
            CoinPack product = pickRandomPrize(Math.random());
            AdActivity saleActivity = (AdActivity) activity;
            final BillingService billingService = saleActivity.getAdApplication().getBillingService();
            if (product != null && billingService.isProductOwned(product.getProductId())) {
                CharSequence price = billingService.getPrice(product.getProductId());
                Map.Entry activeSale = ((SaleManager) ((AdActivity) activity).getAdApplication().createSdk(AdType.SALE)).getStore().findActiveSale(new Date());
                String productId = product.getProductId();
                Drawable flags = null;
                if (activeSale != null) {
                    productId += ((Sale) activeSale.getValue()).getVariationPostfix();
                    // The flags drawable is shown only during a sale and only for packs that
                    // define one.
                    if (product.hasFlags()) {
                        flags = activity.getResources().getDrawable(product.getFlags());
                    }
                    // Passes the base id, because buildPriceText appends the postfix itself to
                    // look up the sale price.
                    price = buildPriceText(activity, (Sale) activeSale.getValue(), product.getProductId());
                }

                final Intent intent = IntentFactoryProvider.getFactory().createIntent(activity, productId);

                BannerView view = new BannerView(activity, group, showDebugText);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is fixed when the view is built, so a sale ending later does
                        // not change where a click leads.
                        activity.startActivity(intent);
                    }
                });
                view.bindWithDrawable(
                        activity.getString(R.string.d_coins, product.getCoins()),
                        activity.getResources().getDrawable(product.getPriceTier()),
                        price,
                        flags);
                return view.getView();
            }
        }
        return null;
    }

    /**
     * Example: a regular price of 1.99 and a sale price of 0.99 give "1.99 0.99", with the first
     * four characters bold, in the old-price color and struck through. If the variant has no
     * price, the plain regular price is returned. The activity must be an AdActivity, and both
     * callers check this first.
     */
    private CharSequence buildPriceText(Activity activity, Sale sale, String productId) {
        final BillingService billingService = ((AdActivity) activity).getAdApplication().getBillingService();

        CharSequence price = billingService.getPrice(productId);
        String variationPrice = billingService.getPrice(productId + sale.getVariationPostfix());
        if (!TextUtils.isEmpty(variationPrice)) {
            SpannableString spannablePrice = new SpannableString(price + " " + variationPrice);
            // The single empty state set makes the color apply in every view state, and -1 leaves
            // the text size unchanged.
            spannablePrice.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[0]}, new int[]{activity.getResources().getColor(ColorResources.old_price_color)}), null), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannablePrice;
        }
        return price;
    }

    @Override
    public void onDestroy() {

    }
}
