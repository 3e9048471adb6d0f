package com.telderix.skintoolkit.networking;

import rx.Observable;

/**
 * Told when one of the requests that the RequestManager tracks has finished.
 */
public interface RequestEventListener {
    void onRequestEvent(Observable request);
}
