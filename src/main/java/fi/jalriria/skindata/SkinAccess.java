/*
 * Answers whether a skin may be used by combining two checks against a PurchaseStore: its
 * collection must be free or bought as a SKIN_PACK, and then the skin itself must have a zero
 * count value or be bought as a SKIN.
 */
package fi.jalriria.skindata;

import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;

public class SkinAccess {

    public static boolean isUnlocked(PurchaseStore billingManager, Skin item) {

        if (item == null) {
            return true;
        }

        // The collection is checked first, so a locked collection blocks the skin even when the
        // skin itself was bought.
        if(item.getCollection() != null
                && !isUnlocked(billingManager, item.getCollection())) {
            return false;
        }

        return isSkinPurchased(billingManager, item);
    }

    /*
        Is skin specifically purchased
     */
    private static boolean isSkinPurchased(PurchaseStore billingManager, Skin item) {
        return item.getSkinCount() == 0 ||
                billingManager.hasItem(PurchaseType.SKIN, item.getId());
    }

    /*
        Is skin-collection purchased or otherwise automatically unlocked
     */
    public static boolean isUnlocked(PurchaseStore billingManager, SkinCollection collection) {

        return collection.getPrice() == 0 ||
                billingManager.hasItem(PurchaseType.SKIN_PACK, collection.getId());
    }
}
