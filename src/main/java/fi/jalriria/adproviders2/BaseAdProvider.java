/*
 * Supplies default AdProvider behaviour for providers shown as a clickable banner. Only the BANNER
 * placement is accepted. Showing it builds a view through createView into the container of the
 * AdActivity. createAdView wraps a BannerView bound to a title, description and icon, and sends
 * its clicks to the subclass's onAdClicked. Subclasses therefore supply only the banner contents
 * and the click action. The initialize, attach, loadAd, hideAd and onDestroy callbacks do nothing.
 */
package fi.jalriria.adproviders2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.tapjoy_ads.TapjoyAdManager;

abstract class BaseAdProvider implements AdProvider {

    public BaseAdProvider() {
    }

    @Override
    public boolean canShowAd( Activity activity, AdConfig.AdConfigKey placement ) {
        // Only the banner slot is claimed; every other placement reports false unless a subclass
        // overrides this.
        return placement == AdConfig.AdConfigKey.BANNER;
    }

    @Override
    public void initialize( Context context ) {

    }

    @Override
    public void attach( Activity activity, AdSdk sdk ) {

    }

    @Override
    public void showAd( Activity activity, AdConfig.AdConfigKey placement ) {
        // Any other activity type or placement is ignored without effect; the banner is created
        // visible inside the container the AdActivity exposes.
        if ( activity instanceof AdActivity && placement == AdConfig.AdConfigKey.BANNER ) {
            createView( activity, ( (AdActivity)activity ).getContainer(), true );
        }
    }

    @Override
    public void loadAd( Activity activity ) {

    }

    @Override
    public void hideAd( Activity activity ) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns the banner's root view, or null when the activity is not an AdActivity.
     */
    public View createAdView( Activity activity, ViewGroup parent, boolean visible, String buttonTitle, String description, Drawable icon ) {
        if ( activity instanceof AdActivity ) {
            final AdActivity adActivity = (AdActivity)activity;
            TapjoyAdManager tadapp = (TapjoyAdManager)adActivity.getAdApplication().createSdk( AdConfig.AdType.TAPJOY );
            BannerView bannerView = new BannerView( activity, parent, visible );
            {
                // Each click is forwarded to onAdClicked with the clicked view and the AdActivity
                // captured above.
                bannerView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        onAdClicked( adActivity, v );
                    }
                } );
            }
            // Title, icon and description are passed in that order, which differs from this
            // method's own parameter order.
            bannerView.bindWithDrawable( buttonTitle, icon, description, null );

            return bannerView.getView();
        }
        return null;
    }

    /**
     * Called on every banner click; subclasses decide which provider and placement to open.
     */
    protected abstract void onAdClicked( AdActivity activity, View view );
}
