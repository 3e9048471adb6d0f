/*
 * Rewarded-video banner built on BaseAdProvider. canShowAd accepts the banner placement only when
 * the activity's ad config can roll a video ad type through its filter. createView rolls a type
 * and reads that type's VIDEO REWARD amount for the coin text. It then stores the rolled type as
 * the view's tag. A click reads the tag back to pick the provider that shows the VIDEO placement.
 */
package fi.jalriria.adproviders2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

public class VideoAdProvider extends BaseAdProvider {

    public VideoAdProvider() {
        super();
    }

    @Override
    protected void onAdClicked( AdActivity activity, View view ) {
        // The tag is expected to hold the AdType stored in createView, so the click goes to the
        // provider of the type rolled when the banner was built.
        AdProvider provider = activity.getProvider( (AdConfig.AdType)view.getTag() );
        provider.showAd( activity, AdConfig.AdConfigKey.VIDEO );
    }

    @Override
    public boolean canShowAd( Activity activity, AdConfig.AdConfigKey placement ) {
        if ( activity instanceof AdActivity ) {
            final AdActivity adActivity = (AdActivity)activity;
            if ( placement == AdConfig.AdConfigKey.BANNER ) {
                // A null roll means no video type passes the filter, so no banner is offered.
                return adActivity.getAdConfig().rollAdType( AdConfig.AdConfigKey.VIDEO, true, adActivity.createAdFilter( true ) ) != null;
            }
        }
        return false;
    }

    @Override
    public View createView( Activity activity, ViewGroup parent, boolean visible ) {
        if ( activity instanceof AdActivity ) {
            AdActivity adActivity = (AdActivity)activity;
            // The reward is read from the application's config, while the ad type is rolled from
            // the activity's config.
            AdConfig adConfig = ( (AdConfigProvider)activity.getApplication() ).getConfig();
            AdConfig.AdType adType = adActivity.getAdConfig().rollAdType( AdConfig.AdConfigKey.VIDEO, true, adActivity.createAdFilter( true ) );

            // The lookup uses the rolled type, then the VIDEO and REWARD keys, with JsonPrimitive
            // 0 as the default, so an unconfigured reward shows as 0 coins.
            int reward = adConfig.get( new JsonPrimitive( 0 ), adType, AdConfig.AdConfigKey.VIDEO, AdConfig.AdConfigKey.REWARD ).getAsInt();
            View rewardedVideoView = createAdView( activity, parent, visible, activity.getString( R.string.watch_video ),
                    activity.getResources().getString( R.string.earn_d_coins, reward ),
                    activity.getResources().getDrawable( Drawable2.ic_play_arrow_black_24dp ) );
            // Stored so onAdClicked can send the click to the same ad type.
            rewardedVideoView.setTag( adType );
            return rewardedVideoView;
        }
        return null;
    }
}
