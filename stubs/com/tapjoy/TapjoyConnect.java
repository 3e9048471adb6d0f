// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

/**
 * The Tapjoy 10 connection. The stand-in never reaches the Tapjoy service: a connect request
 * fails, the balance cannot be read or spent, and there is no offer wall to show.
 */
public class TapjoyConnect {
    private static TapjoyConnect instance;

    private TapjoyConnect() {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
                                            Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
        instance = new TapjoyConnect();
        if (notifier != null) {
            notifier.connectFail();
        }
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePointsFailed("Tapjoy is not connected");
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        notifier.getSpendPointsResponseFailed("Tapjoy is not connected");
    }

    public void showOffers() {
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
    }

    public void appPause() {
    }
}
