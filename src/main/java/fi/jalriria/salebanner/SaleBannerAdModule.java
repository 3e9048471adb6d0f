/*
 * Shows a sale banner as an ad whenever the sale store reports a sale active at the current time.
 * attach must run first, because it fetches the SaleStore from the SaleManager that the
 * application creates, and canShowAd and createView both read that store. showAd acts only for
 * BANNER keys on an AppCompatActivity, and it adds the banner to the host's container. createView
 * builds a SaleBannerView whose button opens the shop, and it registers a lifecycle observer with
 * the same store. hideAd, loadAd, onDestroy and initialize do nothing.
 */
package fi.jalriria.salebanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdContainerHost;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.sales.Sale;
import fi.jalriria.sales.SaleBannerLifeCycleObserver;
import fi.jalriria.sales.SaleBannerView;
import fi.jalriria.sales.SaleManager;
import fi.jalriria.sales.SaleStore;
import fi.jalriria.shop.ShopFragment;

import java.util.Date;
import java.util.Map;

/**
 * Ad module for showing sale banner
 */
class SaleBannerAdModule implements AdProvider {

    private SaleStore saleSource;

    @Override
    public void attach(final Activity host, AdSdk parentSdk) {
        // Both casts assume the application implements AdSdkFactory and returns a SaleManager for
        // SALE; a mismatch throws ClassCastException.
        SaleManager manager = (SaleManager) ((AdSdkFactory) host.getApplication()).createSdk(AdConfig.AdType.SALE);
        saleSource = manager.getStore();
    }

    @Override
    public boolean canShowAd(Activity c, AdConfig.AdConfigKey configKey) {
        return configKey == AdConfig.AdConfigKey.BANNER && saleSource.findActiveSale(new Date()) != null;
    }

    @Override
    public void showAd(Activity host, AdConfig.AdConfigKey configKey) {
        if (host instanceof AppCompatActivity && configKey == AdConfig.AdConfigKey.BANNER) {
            createView(host, ((AdContainerHost) host).getContainer(), true);
        }
    }

    @Override
    public void hideAd(Activity host) {
    }

    @Override
    public View createView(final Activity host, ViewGroup parent, boolean addToParent) {
        // Looks up the active sale again instead of relying on canShowAd, so a sale that ended in
        // between yields null and nothing is added.
        Map.Entry<String, Sale> saleInfo = saleSource.findActiveSale(new Date());
        if (saleInfo != null) {
            SaleBannerView view = new SaleBannerView(host);
            view.setup(saleInfo.getValue());
            view.setActionButton(null, host.getResources().getColor(ColorResources.green), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopFragment.newInstance().show4((AppCompatActivity) host);
                }
            });
            ((AppCompatActivity) host).getLifecycle().addObserver(new SaleBannerLifeCycleObserver(view, saleSource));
            // The same root view is returned either way, so a caller that passes false must add it
            // itself.
            if (addToParent) {
                parent.addView(view.getRootView());
            }
            return view.getRootView();
        }
        return null;
    }

    @Override
    public void loadAd(Activity host) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initialize(Context context) {

    }

}
