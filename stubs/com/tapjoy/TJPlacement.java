// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

import android.util.Log;

/**
 * One named placement. The stand-in has no Tapjoy service behind it, so a content request
 * succeeds with no content available, content never becomes ready and showContent shows nothing.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        Log.d("Tapjoy", "requestContent " + name + ": no content");
        if (listener != null) {
            listener.onRequestSuccess(this);
        }
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
        Log.d("Tapjoy", "showContent " + name + ": no content to show");
    }
}
