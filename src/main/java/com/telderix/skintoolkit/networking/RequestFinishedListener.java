package com.telderix.skintoolkit.networking;

/**
 * Told when the request of a RequestSubscriber has finished, with or without an error.
 */
public interface RequestFinishedListener {
    void onRequestFinished(RequestSubscriber request);
}
