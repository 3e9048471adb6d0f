/*
 * Supplies the shared PurchaseStore to code that needs it.
 */
package fi.jalriria.purchases;

public interface StoreProvider {
    PurchaseStore getPurchaseStore();
}
