// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told how a TJEvent's send and content went.
 */
public interface TJEventCallback {
    void contentIsReady(TJEvent evt, int retryInterval);
    void contentDidShow(TJEvent evt);
    void contentDidDisappear(TJEvent evt);
    void sendEventFail(TJEvent evt, TJError error);
    void sendEventCompleted(TJEvent evt, boolean retryLater);
    void didRequestAction(TJEvent evt, TJEventRequest eventRequest);
}
