/*
 * Gives activities access to the application's purchase store and ad config, and tells registered
 * PremiumListeners about premium status. A lifecycle observer registers the activity as a store
 * listener on each resume and removes it on each pause.
 */
package fi.jalriria.inventoryactivity;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.data.DatabaseActivity;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.purchases.StoreProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InventoryActivity extends DatabaseActivity implements StoreProvider, PurchaseStore.Listener {

    public interface PremiumListener {
        void onPremiumChanged(boolean isPremium);
    }

    private List<PremiumListener> listeners = new ArrayList<>();

    /**
     * The application must implement AdConfigProvider, and StoreProvider for getPurchaseStore;
     * otherwise the cast throws ClassCastException.
     */
    public AdConfig getAdConfig() {
        return ((AdConfigProvider) getApplication()).getConfig();
    }

    /**
     * True when the store reports an active subscription for any premium SKU listed in the ad
     * config.
     */
    public boolean hasPremium() {
        return getPurchaseStore().hasAnySubscription(getAdConfig().getAllPremiumSkus());
    }

    /**
     * Adds the listener to the premium listener list. A listener added twice gets each
     * notification twice, and removeListener drops one occurrence.
     */
    public void getProviders(PremiumListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PremiumListener listener) {
        listeners.remove(listener);
    }

    @Override
    public PurchaseStore getPurchaseStore() {
        return ((StoreProvider) getApplication()).getPurchaseStore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                getPurchaseStore().removeListener(InventoryActivity.this);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                getPurchaseStore().addListener(InventoryActivity.this);
            }
        });
    }

    /**
     * Does nothing: only subscription changes reach the premium listeners.
     */
    @Override
    public void onItemsChanged(PurchaseType type, int id, int oldAmount) {
    }

    /**
     * The changed set is ignored; hasPremium is queried from the store again for each listener.
     */
    @Override
    public void onSubscriptionsChanged(Set<String> strings) {
        for(PremiumListener listener : listeners) {
            listener.onPremiumChanged(hasPremium());
        }
    }
}
