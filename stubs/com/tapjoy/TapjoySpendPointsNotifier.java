// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Answer to spendTapPoints.
 */
public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);
    void getSpendPointsResponseFailed(String error);
}
