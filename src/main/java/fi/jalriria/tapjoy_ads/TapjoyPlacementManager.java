/*
 * Tracks Tapjoy placement ids and the loaded placement for each. Ids can be registered before the
 * SDK connects and loaded later with loadAll, while addPlacements loads new ids at once when
 * already connected. getPlacement returns null for any id that has not been loaded yet.
 */
package fi.jalriria.tapjoy_ads;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TapjoyPlacementManager {
    /**
     * Must be mutable, since addPlacements appends to it; ids are never removed.
     */
    private List<String> placementIds;
    private Map<String, PlacementHolder> placementsByName = new HashMap<>();

    public TapjoyPlacementManager(List<String> ids) {
        this.placementIds = ids;
    }

    public TapjoyPlacementManager(String... placements) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so add on it would throw.
        this(new ArrayList<String>(Arrays.asList(placements)));
    }

    public void addPlacements(FirebaseAnalytics analytics, String... placements) {
        for (String placementId : placements) {
            // Duplicate ids are skipped, so registering an id again neither reloads it nor lists
            // it twice.
            if (!placementIds.contains(placementId)) {
                if (Tapjoy.isConnected()) {
                    loadPlacement(analytics, placementId);
                }
                placementIds.add(placementId);
            }
        }
    }

    private void loadPlacement(FirebaseAnalytics analytics, String placementId) {
        PlacementLoader placementLoader = new PlacementLoader(new AnalyticsLogger(
                analytics
        ));
        placementLoader.addListener(new TJPlacementListener() {
                              @Override
                              public void onRequestSuccess(TJPlacement placement) {

                              }

                              @Override
                              public void onRequestFailure(TJPlacement placement, TJError error) {

                              }

                              @Override
                              public void onContentReady(TJPlacement placement) {

                              }

                              @Override
                              public void onContentShow(TJPlacement placement) {
                                  Log.d("TapjoyPlacements", "contentShow: " + placement.getName() + " " + placement.isContentReady() + " " + placement.isContentAvailable());
                                  // Requests fresh content as soon as one is shown, so the
                                  // placement can be ready again for the next show.
                                  placement.requestContent();
                              }

                              @Override
                              public void onContentDismiss(TJPlacement placement) {
                                  Log.d("TapjoyPlacements", "contentDismiss: " + placement.getName() + " " + placement.isContentReady() + " " + placement.isContentAvailable());
                              }

                              @Override
                              public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

                              }

                              @Override
                              public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

                              }

                              @Override
                              public void onClick(TJPlacement tjPlacement) {

                              }
                          }

        );
        TJPlacement placement = Tapjoy.getPlacement(placementId, placementLoader);
        // Stored before the request so that getPlacement finds the holder while content loads;
        // loading an id again replaces its holder.
        placementsByName.put(placementId, new PlacementHolder(placement, placementLoader));
        placement.requestContent();
    }

    public void loadAll(FirebaseAnalytics analytics) {
        // Loads every recorded id, including ones loaded earlier, and replaces their holders.
        for (String placementId : placementIds) {
            loadPlacement(analytics, placementId);
        }
    }

    public PlacementHolder getPlacement(String placement) {
        return placementsByName.get(placement);
    }

}
