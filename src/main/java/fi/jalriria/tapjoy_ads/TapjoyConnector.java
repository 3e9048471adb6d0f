package fi.jalriria.tapjoy_ads;

import com.tapjoy.TJConnectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one listener handed to Tapjoy.connect. It passes the outcome on to every registered
 * listener; a listener may remove itself while being called.
 */
class TapjoyConnector implements TJConnectListener {
    private final List<TJConnectListener> listeners = new ArrayList<>();

    public void addListener(TJConnectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TJConnectListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onConnectSuccess() {
        for (TJConnectListener listener : new ArrayList<>(listeners)) {
            listener.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailure() {
        for (TJConnectListener listener : new ArrayList<>(listeners)) {
            listener.onConnectFailure();
        }
    }
}
