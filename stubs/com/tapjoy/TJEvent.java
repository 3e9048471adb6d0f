// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

import android.content.Context;

/**
 * A Tapjoy event (content placement). Sending it fails, as the stand-in has no connection, so it
 * never has content to show.
 */
public class TJEvent {
    private final String name;
    private final TJEventCallback callback;

    public TJEvent(Context context, String eventName, TJEventCallback callback) {
        this.name = eventName;
        this.callback = callback;
    }

    public void enablePreload(boolean preload) {
    }

    public void send() {
        if (callback != null) {
            callback.sendEventFail(this, new TJError(0, "Tapjoy is not connected: " + name));
        }
    }

    public void showContent() {
    }
}
