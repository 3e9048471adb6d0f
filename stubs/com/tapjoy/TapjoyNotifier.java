// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Answer to getTapPoints.
 */
public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);
    void getUpdatePointsFailed(String error);
}
