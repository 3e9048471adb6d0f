// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told whether Tapjoy.connect reached the Tapjoy service.
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
