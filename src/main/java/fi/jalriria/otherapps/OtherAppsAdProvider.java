/*
 * Ad provider that shows this app's own offer catalog as ads inside inventory screens. attach
 * stores the catalog SDK, schedules a network refresh through AppsUpdateWorker at most once an
 * hour, and credits coins for rewarded apps that are now installed. Banners and interstitials show
 * one not-installed, non-hidden app chosen by pickApplication, which favors apps shown less often
 * and apps from this app's own category. Each display increments a per-package show counter in
 * default shared preferences. attach, canShowAd, showAd and createView act only when the activity
 * is an InventoryActivity.
 */
package fi.jalriria.otherapps;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdContainerHost;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.banner.BannerView;
import fi.jalriria.interstitial.InterstitialDialogFragment;
import fi.jalriria.inventoryactivity.InventoryActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.util.PackageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OtherAppsAdProvider implements AdProvider {
    /**
     * Set in attach and read by pickApplication, so canShowAd, showAd and createView depend on
     * attach having run first.
     */
    private AppCatalog appsProvider;

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void attach(Activity activity, AdSdk adSdk) {
        if (activity instanceof InventoryActivity) {
            InventoryActivity inventoryActivity = (InventoryActivity) activity;
            appsProvider = (AppCatalog) adSdk;

            // Refresh the apps list at most once an hour
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            long lastAdUpdate = prefs.getLong("last_ad_update_ms", 0);
            long timeNow = System.currentTimeMillis();

            // Math.abs also triggers a refresh when the stored time lies in the future, as after
            // the clock was set back; 3600000 ms is one hour.
            if (Math.abs(timeNow - lastAdUpdate) > 3600000L) {
                WorkManager workManager = WorkManager.getInstance();
                WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> adConfigUpdateRequest = new OneTimeWorkRequest.Builder(AppsUpdateWorker.class);
                Constraints.Builder workerConstraints = new Constraints.Builder();
                // The job runs only once a network connection is available.
                workerConstraints.setRequiredNetworkType(NetworkType.CONNECTED);
                adConfigUpdateRequest.setConstraints(workerConstraints.build());

                workManager.enqueue(adConfigUpdateRequest.build());

                // The time is stored when the job is queued, not when it finishes, so attach waits
                // another hour whatever the job's outcome.
                prefs.edit()
                    .putLong("last_ad_update_ms", timeNow)
                    .apply();
            }

            // Coins are added to the purchase store only when the total is positive.
            int creditToBeGranted = grantInstalledRewards(activity, appsProvider.getCategories());
            if (creditToBeGranted > 0) {
                inventoryActivity.getPurchaseStore().addGenericItems(creditToBeGranted);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean canShowAd(Activity activity, AdConfig.AdConfigKey placement) {
        // Needs an inventory screen and an app returned by pickApplication.
        return activity instanceof InventoryActivity &&
                pickApplication((InventoryActivity) activity) != null;
    }

    /**
     * Adds up the reward of each catalog app that is not this app, has a positive reward, is not
     * yet marked rewarded and is now installed, and marks each one so it pays only once. For
     * example, installed unrewarded apps worth 50 and 20 give 70.
     */
    private int grantInstalledRewards(Activity activity, List<ApplicationCategory> categories) {
        int creditToGrant = 0;
        for (ApplicationCategory category : categories) {
            List<ApplicationItem> applications = category.getApps();
            for (ApplicationItem item : applications) {
                // Check if item is already installed
                String packageName = item.getPackageName();
                if (!packageName.equals(activity.getApplication().getPackageName()) &&
                        item.getReward() > 0 && !OtherAppsActivity.isRewarded(activity, item)) {
                    if (PackageUtils.isPackageInstalled(activity, packageName)) {
                        creditToGrant += item.getReward();
                        OtherAppsActivity.markRewarded(activity, item);
                    }
                }
            }
        }
        return creditToGrant;
    }

    @Override
    public void showAd(Activity activity, AdConfig.AdConfigKey placement) {
        if (activity instanceof InventoryActivity) {
            ApplicationItem item = pickApplication((InventoryActivity) activity);
            if (item != null) {
                // The banner goes into the activity's ad container, so a BANNER placement needs
                // the activity to implement AdContainerHost.
                if (placement == AdConfig.AdConfigKey.BANNER) {
                    createView(activity, ((AdContainerHost) activity).getContainer(), true);
                } else if (placement == AdConfig.AdConfigKey.INTERSTITIAL) {
                    // When the app has both a video and a feature value, about half of
                    // interstitials show a dialog; otherwise the full offer list screen opens.
                    if (Math.random()<0.5 && item.getYoutube() != null && item.getFeature() != null) {
                        boolean installed = PackageUtils.isPackageInstalled(activity, item.getPackageName());
                        // Reward text appears only for a positive reward on an app that is neither
                        // installed nor already rewarded.
                        boolean hasRewards = item.getReward() > 0 && !installed && !OtherAppsActivity.isRewarded(activity, item);
                        // The dialog gets the same intent openItem would start, wrapped so the
                        // dialog can fire it later.
                        PendingIntent intent = PendingIntent.getActivity(activity, 0,
                                OtherAppsActivity.getItemIntent(activity, item), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        InterstitialDialogFragment fragment = InterstitialDialogFragment.newInstance(item.getName(),
                                activity.getString(R.string.install_for_free),
                                hasRewards ? activity.getString(R.string.earn_d_coins, item.getReward()) : "",
                                activity.getString(installed ? R.string.open : R.string.download),
                                item.getYoutube(), -1, item.getIcon(),
                                intent
                        );
                        // Counted before the dialog appears, so the pick weights change for the
                        // next call.
                        countShown(activity, item);
                        fragment.showInActivity((AppCompatActivity) activity);
                    } else {
                        activity.startActivity(OtherAppsActivity.createIntent(activity));
                    }

                }
            }
        }
    }

    @Override
    public View createView(final Activity activity, ViewGroup container, boolean attach) {
        if (activity instanceof InventoryActivity) {
            final ApplicationItem item = pickApplication((InventoryActivity) activity);
            if (item != null) {
                // Inject ads into view
                BannerView view = new BannerView(activity, container, attach);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens the app picked when the view was created, not a fresh
                        // pick.
                        OtherAppsActivity.openItem(activity, item);
                    }
                });
                // The caption always uses earn_d_coins and shows 0 coins once the app has been
                // rewarded.
                view.bindWithUrl(item.getName(), item.getIcon(),
                        activity.getString(R.string.earn_d_coins,
                                OtherAppsActivity.isRewarded(activity, item) ? 0 : item.getReward()),
                        null);
                countShown(activity, item);

                return view.getView();
            }
        }

        return null;
    }

    /**
     * Must build the same TIMES_..._SHOWN key that pickApplication reads.
     */
    private static void countShown(Activity activity, ApplicationItem item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = String.format(Locale.getDefault(), "TIMES_%s_SHOWN", item.getPackageName());
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    /**
     * Weighted random choice among catalog apps that are neither installed nor hidden. Each app's
     * raw weight is its shown count plus one, times 1 for this app's own category or 10 for other
     * categories, and the weights are then inverted. For example, an own-category app shown 0
     * times gets 1 and another app shown once gets 20, a total of 21; inverted they become 21 and
     * 1.05, so the first wins about 95% of the time. Returns null when no app qualifies.
     */
    public ApplicationItem pickApplication(InventoryActivity activity) {

        double pick = Math.random();
        double sum = 0;
        double total = 0;
        List<ApplicationCategory> categories = appsProvider.getCategories();
        ApplicationCategory selfCategory = AppCatalog.findCategoryByPackage(categories,
                activity.getApplicationContext().getPackageName());
        Map<ApplicationItem, Double> distribution = new HashMap<>();

        // Distribute picked applications based on application index that keeps
        // track of how many times this application has been displayed previously
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        for (ApplicationCategory category : categories) {

            // Category equality compares name and apps only.
            boolean selfAppCategory = selfCategory != null && selfCategory.equals(category);

            List<ApplicationItem> applications = category.getApps();
            for (ApplicationItem item : applications) {
                String packageName = item.getPackageName();
                if (!PackageUtils.isPackageInstalled(activity, packageName) && !item.isHide()) {
                    int shownTimes = prefs.getInt(String.format(Locale.getDefault(), "TIMES_%s_SHOWN", packageName), 0) + 1;
                    double d = shownTimes * (selfAppCategory ? 1 : 10);
                    distribution.put(item, d);
                    total += d;
                }
            }
        }

        // Invert the shares so that rarely shown applications get the largest weight
        for (Map.Entry<ApplicationItem, Double> entry : distribution.entrySet()) {
            // Dividing by total scales every weight by the same factor, so the outcome depends
            // only on one over each raw weight.
            double newWeight = 1.0 / (entry.getValue() / total);
            sum += newWeight;
            entry.setValue(newWeight);
        }

        double cumulative = 0;
        for (Map.Entry<ApplicationItem, Double> entry : distribution.entrySet()) {
            double relativeWeight = entry.getValue() / sum;
            // Walks consecutive bands of [0, 1) in HashMap iteration order, and the band that
            // contains pick wins.
            if (pick >= cumulative && pick < cumulative + relativeWeight)
                return entry.getKey();
            cumulative += relativeWeight;
        }


        return null;
    }

    /**
     * No preloading takes place, because createView builds the view on demand.
     */
    @Override
    public void loadAd(Activity activity) {

    }

    @Override
    public void hideAd(Activity activity) {

    }
}
