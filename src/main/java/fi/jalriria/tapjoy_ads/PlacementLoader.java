package fi.jalriria.tapjoy_ads;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener a placement is created with. Each callback is logged and then passed on to the
 * registered listeners in the order they were added.
 */
class PlacementLoader implements TJPlacementListener {
    private final AnalyticsLogger logger;
    private final List<TJPlacementListener> listeners = new ArrayList<>();

    PlacementLoader(AnalyticsLogger logger) {
        this.logger = logger;
    }

    public void addListener(TJPlacementListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TJPlacementListener listener) {
        listeners.remove(listener);
    }

    private List<TJPlacementListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        logger.logPlacementEvent("onRequestSuccess", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onRequestSuccess(placement);
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        logger.logPlacementEvent("onRequestFailure", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onRequestFailure(placement, error);
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        logger.logPlacementEvent("onContentReady", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onContentReady(placement);
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        logger.logPlacementEvent("onContentShow", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onContentShow(placement);
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        logger.logPlacementEvent("onContentDismiss", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onContentDismiss(placement);
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        logger.logPlacementEvent("onPurchaseRequest", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onPurchaseRequest(placement, request, productId);
        }
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        logger.logPlacementEvent("onRewardRequest", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onRewardRequest(placement, request, itemId, quantity);
        }
    }

    @Override
    public void onClick(TJPlacement placement) {
        logger.logPlacementEvent("onClick", placement);
        for (TJPlacementListener listener : snapshot()) {
            listener.onClick(placement);
        }
    }
}
