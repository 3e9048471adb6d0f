/*
 * Offers a rating prompt in place of an ad: a banner that asks the user to rate the app, offered
 * only while the stored rating state says the user has not rated yet. showAd builds the banner
 * only for the banner slot inside an AdActivity, and a click on it opens that activity's rate
 * dialog. The other lifecycle hooks do nothing, so no state is kept between calls.
 */
package fi.jalriria.rateus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

import rating.prompt.store.RatingState;

class RateUsAdHandler implements AdProvider {

    @Override
    public void initialize(Context context) {
        // Not implemented
    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey key) {

        // Both checks matter: the click listener in createView casts the activity to AdActivity,
        // and only the banner key gets a view.
        if (activity instanceof AdActivity && key == AdConfig.AdConfigKey.BANNER)
        {
            createView(activity, ((AdActivity) activity).getContainer(), true);
        }
    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey key) {
        // The key is ignored, so the answer depends only on whether the user has rated.
        return !RatingState.hasRated(activity);
    }

    @Override
    public void hideAd(Activity activity) {
        // Not implemented
    }

    @Override
    public void onDestroy() {
        // Not implemented
    }

    @Override
    public void attach(Activity activity, AdSdk module) {
        // Not implemented
    }

    @Override
    public View createView(final Activity activity, ViewGroup container, boolean small) {
        // showAd always passes small as true.
        BannerView bannerView = new BannerView(activity, container, small);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdActivity) activity).showRateDialog(true);
            }
        });
        // Title, star icon and subtitle all come from resources, so the banner's text follows the
        // device language.
        bannerView.bindWithDrawable(activity.getString(R.string.rate_us), activity.getResources().getDrawable(Drawable2.ic_star_black_24dp), activity.getString(R.string.spread_the_word), null);

        // showAd ignores the returned view.
        return bannerView.getView();
    }

    @Override
    public void loadAd(Activity activity) {
    }
}
