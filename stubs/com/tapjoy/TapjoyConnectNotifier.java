// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told whether requestTapjoyConnect reached the Tapjoy service.
 */
public interface TapjoyConnectNotifier {
    void connectSuccess();
    void connectFail();
}
