package fi.jalriria.intentfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.intents.IntentFactory;
import fi.jalriria.play_iap.GooglePlayShopIAPInterface;
import fi.jalriria.play_iap.PurchaseActivity;
import fi.jalriria.play_iap.PurchaseRewardedOfferFallbackProxyActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.play_iap.SubscribeActivity;
import fi.jalriria.play_iap.SubscribeFallbackPurchaseProxyActivity;
import fi.jalriria.purchase2.BillingService;

import java.util.List;

/**
 * The app's IntentFactory: Play Store links carry the UTM parameters in the install referrer,
 * purchases go through the play_iap activities, billing is the anjlab based GooglePlayShopIAPInterface.
 */
public class IntentFactoryImpl extends IntentFactory {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public IntentFactoryImpl() {
    }

    @Override
    public Intent createViewIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public BillingService createBillingService(Context context, List<String> skuList) {
        return new GooglePlayShopIAPInterface(context, skuList);
    }

    /**
     * The text shared for an app: its store link with the referrer parameters.
     */
    @Override
    public String buildShareText(String packageName, String source, String medium, String term, String content, String campaign) {
        return buildLink(packageName, source, medium, term, content, campaign);
    }

    /**
     * An e-mail to recipient; the product name leads the subject, extra follows the body text.
     */
    @Override
    public Intent createMailIntent(String heading, String info, String recipient, String product, String subject, String extra) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (recipient != null ? Uri.encode(recipient) : "")));
        String fullSubject = product != null ? (subject != null ? product + ": " + subject : product) : subject;
        if (fullSubject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, fullSubject);
        }
        String text = info != null ? (extra != null ? info + "\n\n" + extra : info) : extra;
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return Intent.createChooser(intent, heading);
    }

    @Override
    public Intent createSendIntent(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, context.getString(R.string.share));
    }

    /**
     * Play Store listing URL; the non-null UTM values go URL-encoded into the referrer parameter.
     */
    @Override
    public String buildLink(String packageName, String source, String medium, String term, String content, String campaign) {
        StringBuilder referrer = new StringBuilder();
        appendParameter(referrer, "utm_source", source);
        appendParameter(referrer, "utm_medium", medium);
        appendParameter(referrer, "utm_term", term);
        appendParameter(referrer, "utm_content", content);
        appendParameter(referrer, "utm_campaign", campaign);
        String link = STORE_URL + Uri.encode(packageName);
        if (referrer.length() > 0) {
            link += "&referrer=" + Uri.encode(referrer.toString());
        }
        return link;
    }

    private static void appendParameter(StringBuilder query, String name, String value) {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(name).append('=').append(Uri.encode(value));
    }

    @Override
    public Intent createRateIntent(Context context, String packageName, String source, String medium, String term, String content, String campaign) {
        return createStoreIntent(packageName, source, medium, term, content, campaign);
    }

    /**
     * The premium purchase screen for the given SKU.
     */
    @Override
    public Intent createStoreIntent(Context context, String sku) {
        return createPurchaseIntent(context, sku);
    }

    @Override
    public Intent createStoreIntent(String packageName, String source, String medium, String term, String content, String campaign) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(buildLink(packageName, source, medium, term, content, campaign)));
    }

    @Override
    public String buildAppUrl(String packageName, String source, String medium, String term, String content, String campaign) {
        return buildLink(packageName, source, medium, term, content, campaign);
    }

    /**
     * Opens the store listing of the given app.
     */
    @Override
    public Intent createAppIntent(Context context, String packageName, String source, String medium, String term, String content, String campaign) {
        return createStoreIntent(packageName, source, medium, term, content, campaign);
    }

    @Override
    public Intent createShareIntent(Context context, String packageName, String source, String medium, String term, String content, String campaign) {
        String text = context.getString(R.string.share_text) + "\n" + buildLink(packageName, source, medium, term, content, campaign);
        return createSendIntent(context, null, text);
    }

    /**
     * Premium SKUs (the config's subscriptions) are subscribed to, anything else is bought once.
     */
    @Override
    public Intent createPurchaseIntent(Context context, String skuId) {
        AdConfig config = ((AdConfigProvider) context.getApplicationContext()).getConfig();
        if (config.getAllPremiumSkus().contains(skuId) || skuId.equals(config.getPremiumSkuId())) {
            return createSubscribeIntent(context, skuId);
        }
        return createIntent(context, skuId);
    }

    @Override
    public Intent createPurchaseIntent(Context context, String subscribeSkuId, String purchaseSkuId) {
        return SubscribeFallbackPurchaseProxyActivity.createSubscribeFallbackIntent(context, subscribeSkuId, purchaseSkuId);
    }

    @Override
    public Intent createSubscribeIntent(Context context, String skuId) {
        return SubscribeActivity.createIntent(context, skuId);
    }

    @Override
    public Intent createIntent(Context context, String productId) {
        return PurchaseActivity.createIntent(context, productId);
    }

    /**
     * Starts the one-time purchase of productId and returns the intent it started.
     */
    @Override
    public Intent purchase(Activity activity, String productId) {
        Intent intent = PurchaseRewardedOfferFallbackProxyActivity.createIntent(activity, productId);
        activity.startActivity(intent);
        return intent;
    }
}
