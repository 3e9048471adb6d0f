/*
 * Gives a fragment hosted in an AdActivity access to the host's ad config, data store, purchase
 * store, premium state and price setting, each getter delegating to the activity kept by onAttach.
 */
package fi.jalriria.ads;

import android.content.Context;

import androidx.fragment.app.Fragment;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.purchases.PurchaseStore;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

/**
 * Must be attached to an AdActivity. The cast throws otherwise, and every getter needs attach to
 * have run first.
 */
public class AdFragment extends Fragment {

    private AdActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AdActivity) context;
    }

    public AdConfig getAdConfig() {
        return this.activity.getAdConfig();
    }

    public EntityDataStore<Persistable> getDataStore() {
        return this.activity.getDataStore();
    }

    public PurchaseStore getUserPrefs() {
        return activity.getPurchaseStore();
    }

    /**
     * Ads count as disabled exactly when the host reports premium; the fragment keeps no flag of
     * its own.
     */
    public boolean isAdsDisabled() {
        return activity.hasPremium();
    }

    public boolean arePricesEnabled(){
        return activity.isPricesEnabled();
    }
}
