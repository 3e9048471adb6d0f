// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Entry point of the SDK. The stand-in never connects: connect reports a failure, the balance
 * request fails and placements answer "no content".
 */
public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static boolean debugEnabled;
    private static TJEarnedCurrencyListener earnedCurrencyListener;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setGcmSender(String senderId) {
        if (debugEnabled) {
            Log.d(TAG, "setGcmSender " + senderId);
        }
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        Log.d(TAG, "connect " + sdkKey + ": no Tapjoy service, not connected");
        if (listener != null) {
            listener.onConnectFailure();
        }
        return false;
    }

    public static boolean isConnected() {
        return false;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (listener != null) {
            listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
        }
    }

    public static void onActivityStart(Activity activity) {
        if (debugEnabled) {
            Log.d(TAG, "onActivityStart " + activity);
        }
    }

    public static void onActivityStop(Activity activity) {
        if (debugEnabled) {
            Log.d(TAG, "onActivityStop " + activity);
        }
    }
}
