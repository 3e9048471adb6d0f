// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told when the user earned points while the app was open.
 */
public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
