package fi.jalriria.tapjoy_ads;

import com.tapjoy.TJEarnedCurrencyListener;

/**
 * Hands every amount Tapjoy reports as earned to CurrencyAnalytics, which credits it as coins.
 */
class EarnedCurrencyListener implements TJEarnedCurrencyListener {
    private final CurrencyAnalytics analytics;

    EarnedCurrencyListener(CurrencyAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onEarnedCurrency(String currencyName, int amount) {
        analytics.onCurrencyEarned(currencyName, amount);
    }
}
