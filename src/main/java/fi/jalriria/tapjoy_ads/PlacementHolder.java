package fi.jalriria.tapjoy_ads;

import com.tapjoy.TJPlacement;

/**
 * A loaded placement and the loader that receives its callbacks. Only one content listener is
 * kept: setting a new one replaces the previous one.
 */
class PlacementHolder {
    private final TJPlacement placement;
    private final PlacementLoader loader;
    private PlacementContentListener listener;

    PlacementHolder(TJPlacement placement, PlacementLoader loader) {
        this.placement = placement;
        this.loader = loader;
    }

    public boolean isContentReady() {
        return placement.isContentReady();
    }

    public void showContent() {
        placement.showContent();
    }

    public void setListener(PlacementContentListener listener) {
        if (this.listener != null) {
            loader.removeListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            loader.addListener(listener);
        }
    }
}
