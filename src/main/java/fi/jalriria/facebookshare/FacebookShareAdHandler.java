/*
 * Serves the Facebook-share ad: a banner or an interstitial dialog that opens the rewarded share
 * flow. It is offered only when Facebook's app is installed and a per-app cooldown has passed. The
 * cooldown is a timestamp in default shared preferences; isCooldownOver reads it and startCooldown
 * writes it after a rewarded share, so both must use the key from cooldownKey. Ads render only
 * inside an AdActivity, whose ad config supplies the coin reward. The lifecycle hooks do nothing.
 */
package fi.jalriria.facebookshare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.interstitial.InterstitialDialogFragment;
import fi.jalriria.play_iap.R;
import fi.jalriria.util.PackageUtils;

import java.util.Locale;

class FacebookShareAdHandler implements AdProvider {

    /**
     * The stored value is the earliest time the next share is allowed. With nothing stored it
     * reads as 0, so a first share always passes.
     */
    public static boolean isCooldownOver(Context context) {
        long nextShareAfter = PreferenceManager.getDefaultSharedPreferences(context).getLong(cooldownKey(context), 0);
        return nextShareAfter < System.currentTimeMillis();
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void showAd(final Activity activity, AdConfig.AdConfigKey type) {
        // Hosts that are not an AdActivity get nothing, because both the reward and the container
        // come from AdActivity.
        if(activity instanceof AdActivity) {
            AdActivity adActivity = (AdActivity) activity;
            if(type == AdConfig.AdConfigKey.BANNER) {
                createView(activity, adActivity.getContainer(), true);
            }
            else if(type == AdConfig.AdConfigKey.INTERSTITIAL) {
                // The reward is read from the SHARE_FACEBOOK REWARD config entry, with 5 passed as
                // the default. For example, with no entry the message is formatted from
                // earn_d_coins with 5.
                int coins = adActivity.getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_FACEBOOK, AdConfig.AdConfigKey.REWARD).getAsInt();
                String message = activity.getString(R.string.earn_d_coins, coins);
                Intent intent = ShareActivityForRewardActivity.createIntent(activity);

                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // is updated rather than duplicated; FLAG_IMMUTABLE stops the receiver from
                // changing it.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                InterstitialDialogFragment.newInstance(null, activity.getString(R.string.share_the_fun), message,
                        activity.getString(R.string.share), null, -1, null, pendingIntent)
                .showInActivity(adActivity);
            }
        }
    }

    @Override
    public void hideAd(Activity activity) {

    }

    @Override
    public void loadAd(Activity activity) {

    }

    @Override
    public void attach(Activity activity, AdSdk sdk) {

    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey type) {
        // Requires both the cooldown to have passed and the package com.facebook.katana to be
        // installed; the type argument is ignored.
        return isCooldownOver(activity) && PackageUtils.isPackageInstalled(activity, "com.facebook.katana");
    }

    private static String cooldownKey(Context context) {
        // The key includes the application package name, so each app using this code keeps its own
        // cooldown.
        return String.format(Locale.getDefault(), "REWARDED_FB_SHARE_COOLDOWN_%s", context.getApplicationContext().getPackageName());
    }

    @Override
    public View createView(final Activity activity, ViewGroup parent, boolean attachToParent) {
        if(activity instanceof AdActivity) {
            AdActivity adActivity = (AdActivity) activity;
            int coins = adActivity.getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_FACEBOOK, AdConfig.AdConfigKey.REWARD).getAsInt();
            String message = activity.getString(R.string.earn_d_coins, coins);

            BannerView view = new BannerView(activity, parent, attachToParent);
            // A tap starts the rewarded share flow, and that flow is where the reward and the
            // cooldown are applied.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(ShareActivityForRewardActivity.createIntent(activity));
                }
            });
            Drawable icon = null;
            // If Facebook's app cannot be found, the icon stays null and the banner is still
            // built, just without an icon.
            try {
                icon = activity.getPackageManager().getApplicationIcon("com.facebook.katana");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            view.bindWithDrawable(activity.getString(R.string.share_the_fun), icon, message, null);
            return view.getView();
        }
        // Null means no view, returned for hosts that are not an AdActivity.
        return null;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Sets the next allowed share to now plus the configured COOLDOWN, which defaults to
     * 24*60*60*1000 ms. For example, a share at time T blocks further rewards until T + 86,400,000
     * ms. apply() writes asynchronously.
     */
    public static void startCooldown(AdActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(cooldownKey(activity), System.currentTimeMillis() + activity.getAdConfig().get(new JsonPrimitive(24 * 60 * 60 * 1000), AdConfig.AdType.SHARE_FACEBOOK, AdConfig.AdConfigKey.COOLDOWN).getAsLong()).apply();
    }
}
