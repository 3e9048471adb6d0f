package com.telderix.skintoolkit.networking;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribes to one request, keeps it listed in the RequestManager while it runs and tells its
 * listener (if any) when it has finished.
 */
public class RequestSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "RequestSubscriber";
    private final RequestManager requestManager;
    private final Observable<T> request;
    private RequestFinishedListener listener;

    public RequestSubscriber(RequestManager requestManager, Observable<T> request) {
        this.requestManager = requestManager;
        this.request = request;
        requestManager.register(this);
    }

    public Observable<T> getRequest() {
        return request;
    }

    public void setListener(RequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(T result) {
    }

    @Override
    public void onCompleted() {
        finished();
    }

    @Override
    public void onError(Throwable error) {
        Log.e(TAG, "Request failed", error);
        finished();
    }

    private void finished() {
        requestManager.finish(this);
        if (listener != null) {
            listener.onRequestFinished(this);
        }
    }
}
