/*
 * Builds Intents that open PurchaseItemActivity for either a single skin or a whole skin
 * collection, passing the PurchaseType ordinal, item id, a title and the amount read from the skin
 * or collection. Callers receive null when neither has a nonzero amount.
 */
package fi.jalriria.skindata;

import android.content.Context;
import android.content.Intent;

import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;

public class SkinPurchaseIntents {

    /*
        Return an intent to purchase skin collection OR skin
     */
    public static Intent createSkinPurchaseIntent(Context context, Skin skin) {

        SkinCollection skinCollection = skin.getCollection();

        Intent purchaseIntent = null;
        // The skin's own count is checked first: a skin with count 5 in a priced collection gets a
        // SKIN intent, not a pack intent.
        if(skin.getSkinCount() != 0) {
            // Purchase skin
            purchaseIntent = PurchaseItemActivity.createIntent(
                    context,
                    PurchaseType.SKIN.ordinal(),
                    skin.getId(),
                    1,
                    context.getString(R.string.skin),
                    skin.getSkinCount()
            );
        } else if(skin.getCollection().getPrice() != 0) {
            // Purchase collection
            purchaseIntent = createSkinCollectionPurchaseIntent(
                    context,
                    skinCollection);
        }
        // Null when both the skin count and the collection price are zero, meaning there is
        // nothing to buy.
        return purchaseIntent;
    }

    public static Intent createSkinCollectionPurchaseIntent(Context context, SkinCollection skinCollection) {
        return PurchaseItemActivity.createIntent(
                context,
                PurchaseType.SKIN_PACK.ordinal(),
                skinCollection.getId(),
                1,
                skinCollection.getName(),
                skinCollection.getPrice()
        );
    }
}
