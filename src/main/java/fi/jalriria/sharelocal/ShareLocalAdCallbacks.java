/*
 * An ad provider whose ad is an in-app prompt to share the app for coins, in place of a network
 * ad. The banner and the interstitial both lead to ShareActivityForRewardActivity, tagged with
 * different content values. Whether either can show depends on a cooldown end time kept in the
 * default SharedPreferences under a key built from the package name. startCooldown writes that
 * time after a reward and isCooldownOver compares it with the clock. The loading, hiding and
 * destroy hooks do nothing.
 */
package fi.jalriria.sharelocal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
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

import java.util.Locale;

class ShareLocalAdCallbacks implements AdProvider {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void attach(Activity activity, AdSdk sdk) {
        ShareLocalAdProvider shareFbAdSdk = (ShareLocalAdProvider) sdk;
    }

    @Override
    public void loadAd(Activity activity) {
        //do nothing
    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey key) {
        // The key is ignored, so banner and interstitial share one cooldown.
        return isCooldownOver(activity);
    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey key) {
        // Nothing is shown for other activities, because the reward config and the container come
        // from AdActivity.
        if (activity instanceof AdActivity) {
            AdActivity ia = (AdActivity) activity;
            // The reward defaults to 5 coins and is formatted into the prompt text.
            int reward = ia.getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_LOCAL, AdConfig.AdConfigKey.REWARD).getAsInt();
            String text = activity.getString(R.string.earn_d_coins, reward);
            if (key == AdConfig.AdConfigKey.BANNER) {
                // The banner is built through createView with the activity's container and stretch
                // on.
                createView(activity, ia.getContainer(), true);
            } else if (key == AdConfig.AdConfigKey.INTERSTITIAL) {
                // FLAG_UPDATE_CURRENT puts these extras into an existing matching PendingIntent
                // with request code 0, and FLAG_IMMUTABLE keeps whoever fires it from changing
                // them.
                PendingIntent pi = PendingIntent.getActivity(activity, 0,
                        ShareActivityForRewardActivity.createIntent(activity, "app", null, null, "share-local-interstitial", null),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The dialog's share button fires pi, which opens the share activity tagged
                // share-local-interstitial.
                InterstitialDialogFragment.newInstance(null,
                        activity.getString(R.string.share_the_fun), text, activity.getString(R.string.share), null,
                        -1, null, pi).showInActivity(ia);
            }
        }
    }

    @Override
    public void hideAd(Activity activity) {
        //do nothing
    }

    @Override
    public View createView(Activity activity, ViewGroup container, boolean stretch) {
        // Returns null for activities that are not AdActivity.
        if (activity instanceof AdActivity) {
            AdActivity ia = (AdActivity) activity;
            int reward = ia.getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_LOCAL, AdConfig.AdConfigKey.REWARD).getAsInt();
            String text = activity.getString(R.string.earn_d_coins, reward);
            BannerView bannerView = new BannerView(activity, container, stretch);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(
                            ShareActivityForRewardActivity.createIntent(activity, "app", null, null, "share-local-banner", null));
                }
            });
            // The app's own icon is the banner image; if the package lookup fails, the trace is
            // printed and the banner is returned unbound.
            try {
                bannerView.bindWithDrawable(
                        activity.getString(R.string.share_the_fun),
                        activity.getPackageManager().getApplicationIcon(activity.getApplicationContext().getPackageName()),
                        text, null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return bannerView.getView();
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        //do nothing
    }

    /**
     * The stored value is the time the cooldown ends, not the time of the last reward. With
     * nothing stored the default 0 is in the past, so the first check passes; with an end time of
     * T + 86400000, a check at T + 1000 returns false.
     */
    public static boolean isCooldownOver(Context context) {
        long lastShown = PreferenceManager.getDefaultSharedPreferences(context).getLong(cooldownKey(context), 0);
        return lastShown < System.currentTimeMillis();
    }

    public static void startCooldown(AdActivity ia) {
        // The default is 86400000 ms, which is 24 hours, read from the SHARE_LOCAL entry. For
        // example, a reward at time T blocks further rewards until T + 86400000.
        long cooldown = ia.getAdConfig().get(new JsonPrimitive(86400000L), AdConfig.AdType.SHARE_LOCAL, AdConfig.AdConfigKey.COOLDOWN).getAsLong();
        // Stores the end time that isCooldownOver compares against; apply writes to disk in the
        // background but updates the in-memory preferences at once.
        PreferenceManager.getDefaultSharedPreferences(ia)
                .edit()
                .putLong(cooldownKey(ia), System.currentTimeMillis() + cooldown)
                .apply();
    }

    private static String cooldownKey(Context activity) {
        // The package name in the key keeps each app's cooldown apart.
        return String.format(Locale.getDefault(), "REWARDED_SHARE_COOLDOWN_%s", activity.getApplicationContext().getPackageName());
    }
}
