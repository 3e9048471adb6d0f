/*
 * Offer-wall banner: shows the offers label, the coin text and an offer icon. A click hands off to
 * the provider registered for the TAPJOY type so that it shows the OFFER_WALL placement.
 */
package fi.jalriria.adproviders2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

class OfferWallAdProvider extends BaseAdProvider {

    OfferWallAdProvider() {
        super();
    }

    @Override
    public View createView( Activity activity, ViewGroup parent, boolean visible ) {
        return createAdView( activity, parent, visible, activity.getString( R.string.show_offers ),
                activity.getString( R.string.earn_infinite_coins ),
                activity.getResources().getDrawable( Drawable2.ic_local_offer_black_24dp ) );
    }

    @Override
    protected void onAdClicked( AdActivity activity, View view ) {
        // Resolved at click time from the activity, so the provider the activity holds for that
        // type at that moment is used.
        AdProvider provider = activity.getProvider( AdConfig.AdType.TAPJOY );
        provider.showAd( activity, AdConfig.AdConfigKey.OFFER_WALL );
    }
}
