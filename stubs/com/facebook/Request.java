// Stand-in for the old Facebook SDK 3 (com.facebook), which no registry serves: called members only.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A Graph API request. Without an open session (the stand-in never opens one) it is answered with
 * an error and no JSON, on the main thread.
 */
public class Request {
    private final Session session;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static void executeBatchAsync(Request... requests) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Request request : requests) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.callback != null) {
                        request.callback.onCompleted(new Response(null,
                                new FacebookException("No open session for " + request.graphPath)));
                    }
                }
            });
        }
    }
}
