package com.telderix.skintoolkit.networking;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests that are running, so a screen that comes back can find and rejoin them, and
 * tells its listeners when one finishes. Used on the main thread.
 */
public class RequestManager {
    private final List<RequestSubscriber> requests = new ArrayList<>();
    private final List<RequestEventListener> listeners = new ArrayList<>();

    /**
     * The running requests whose observable is of the given class.
     */
    public List<RequestSubscriber> getRequests(Class<? extends Observable> requestClass) {
        List<RequestSubscriber> found = new ArrayList<>();
        for (RequestSubscriber request : requests) {
            if (requestClass.isInstance(request.getRequest())) {
                found.add(request);
            }
        }
        return found;
    }

    public void addListener(RequestEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RequestEventListener listener) {
        listeners.remove(listener);
    }

    void register(RequestSubscriber request) {
        requests.add(request);
    }

    void finish(RequestSubscriber request) {
        requests.remove(request);
        for (RequestEventListener listener : new ArrayList<>(listeners)) {
            listener.onRequestEvent(request.getRequest());
        }
    }
}
