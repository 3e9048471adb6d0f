/*
 * Declares abstract factory methods that turn string parameters into Intents, share and link
 * strings, and a BillingService. Nothing here fixes their formats; the concrete class supplied by
 * IntentFactoryProvider decides them. ChooserDialogFragment uses createStoreIntent with a Context
 * and the premium SKU id.
 */
package fi.jalriria.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fi.jalriria.purchase2.BillingService;

import java.util.List;

public abstract class IntentFactory {

    public abstract Intent createViewIntent(Context context, String url);

    /**
     * Receives a Context and a list of SKU strings for the returned BillingService.
     */
    public abstract BillingService createBillingService(Context context, List<String> skuList);

    public abstract String buildShareText(String productName, String link,
                                          String author, String product, String tags, String target);

    public abstract Intent createMailIntent(String heading, String info, String recipient,
                                            String product, String subject, String extra);

    public abstract Intent createSendIntent(Context context, String author, String uri);

    public abstract String buildLink(String productId, String version, String path, String os,
                                     String ref, String tags);

    public abstract Intent createRateIntent(Context context, String ref, String source, String version,
                                            String os, String product, String tags);

    /**
     * One of two overloads: this one takes a Context and one SKU, while the next takes a package
     * name and five further strings and no Context.
     */
    public abstract Intent createStoreIntent(Context context, String sku);

    public abstract Intent createStoreIntent(String packageName, String source, String medium, String term,
                                             String content, String campaign);

    /**
     * Shares its six-string parameter list with the second store intent overload and with the app
     * and share intent methods; the latter two also take a Context.
     */
    public abstract String buildAppUrl(String packageName, String source, String medium, String term,
                                       String content, String campaign);

    public abstract Intent createAppIntent(Context context, String packageName, String source, String medium,
                                           String term, String content, String campaign);

    public abstract Intent createShareIntent(Context context, String packageName, String source, String medium,
                                             String term, String content, String campaign);

    /**
     * Overloaded to take either one SKU, or separate subscribe and purchase SKU ids.
     */
    public abstract Intent createPurchaseIntent(Context context, String skuId);

    public abstract Intent createPurchaseIntent(Context context, String subscribeSkuId, String purchaseSkuId);

    public abstract Intent createSubscribeIntent(Context context, String skuId);

    public abstract Intent createIntent(Context context, String productId);

    /**
     * The only method here that takes an Activity rather than a Context.
     */
    public abstract Intent purchase(Activity activity, String productId);

}
