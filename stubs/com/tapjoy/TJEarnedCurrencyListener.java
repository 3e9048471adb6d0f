// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told when the user has earned virtual currency through Tapjoy content.
 */
public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
