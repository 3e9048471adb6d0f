/*
 * Gives an AdActivity its shared root-screen behaviour: a consent check, a startup paywall, the
 * options menu and the menu actions. setUp must be called first, since restoreState uses the
 * consent dialog it creates and setUp also wires the purchase listener that refreshes the menu.
 * The activity forwards menu creation, item selection and activity results to the other methods,
 * which return true when they consume the event. The share item and handleActivityResult work as a
 * pair through request code 7490.
 */
package fi.jalriria.root_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.JsonPrimitive;

import fi.jalriria.MinecraftBuyWallActivity;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.ads.AdApplication;
import fi.jalriria.purchase2.BillingService;
import fi.jalriria.consent_dialog.ConsentDialogActivityCompat;
import fi.jalriria.facebookshare.ShareActivity;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.otherapps.OtherAppsActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.shop.ShopFragment;
import fi.jalriria.util.PackageUtils;

public class RootActivityCompat {
    private ConsentDialogActivityCompat consentDialog;

    public void setUp(final AdActivity adActivity, Bundle savedInstanceState) {
        // The terms and privacy addresses go to the consent dialog, which checks EU consent
        // against the saved state.
        consentDialog = new ConsentDialogActivityCompat("https://apps.example/terms_and_conditions.html", "https://apps.example/privacy_policy.html");
        consentDialog.checkEuConsent(adActivity, savedInstanceState);



        final RootActivityInvalidator listener = new RootActivityInvalidator(this, adActivity);
        // The purchase listener is attached only while the activity is resumed. Resume also
        // invalidates the menu, so a purchase made while paused still updates it.
        adActivity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                adActivity.getPurchaseStore().removeListener(listener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                adActivity.getPurchaseStore().addListener(listener);
                adActivity.invalidateOptionsMenu();
            }
        });

        final BillingService billingService = adActivity.getAdApplication().getBillingService();

        // false is passed as the default for PAYWALL_STARTUP.
        final boolean showPaywall = adActivity.getAdApplication().getConfig().get(new JsonPrimitive(false), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.PAYWALL_STARTUP).getAsBoolean();

        // Example: with billing available, no premium and the flag true, the paywall opens at
        // once. Otherwise a billing listener waits. If billing then fails, it shows the paywall
        // when the user still has no premium and the flag is set, so with the flag off the paywall
        // never shows.
        if (billingService.isBillingAvailable() && !adActivity.hasPremium() && showPaywall) {
            Log.d("RootActivityCompat", "showing paywall");

            adActivity.startActivity(MinecraftBuyWallActivity.createIntent(adActivity));
        } else {

            BillingService.BillingListener billingListener = new BillingService.BillingListener() {
                @Override
                public void onBillingReady() {

                }

                @Override
                public void onPurchaseResult(String sku, boolean result) {

                }

                @Override
                public void onBillingFailed() {
                    // Removed first, so this listener acts on one failure only.
                    billingService.removeListener(this);
                    if (!adActivity.hasPremium() && showPaywall) {
                        adActivity.startActivity(MinecraftBuyWallActivity.createIntent(adActivity));
                    }
                }
            };
            billingService.addListener(billingListener);
        }
    }

    /**
     * Saves rather than restores: it writes the consent dialog's state into outState, so setUp
     * must have run.
     */
    public void restoreState(Bundle outState) {
        consentDialog.saveState(outState);
    }

    public void createOptionsMenu(AdActivity adActivity, Menu menu) {
        adActivity.getMenuInflater().inflate(R.menu.root_menu, menu);
        // The subscribe item shows only without premium. The menu is rebuilt on resume and on
        // subscription changes to keep this current.
        menu.findItem(R.id.subscribe).setVisible(!adActivity.hasPremium());
    }

    public boolean handleMenuItem(AdActivity adActivity, MenuItem item) {
        if (item.getItemId() == R.id.contact) {

            AdApplication adApp = adActivity.getAdApplication();
            // The package name stays as the fallback when the label lookup throws
            // NameNotFoundException.
            CharSequence appName = adApp.getPackageName();

            try {
                PackageManager pm = adApp.getPackageManager();
                ApplicationInfo ai;
                ai = pm.getApplicationInfo(adApp.getPackageName(), 0x00000080);
                appName = pm.getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            final String systemVersionName = b.f.a.a.a_2.a();
            // The recipient comes from the config, with a built-in default address.
            String emailTo = adApp.getConfig().get(new JsonPrimitive("contact@apps.example"), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.CONTACT_EMAIL).getAsString();
            i.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{emailTo});
            i.putExtra(Intent.EXTRA_SUBJECT,
                    String.format("Regarding %s", appName));
            // The body leaves two blank lines for the user's text before the sender line.
            i.putExtra(Intent.EXTRA_TEXT, String.format("\n\nSent from %s", systemVersionName));
            adActivity.startActivity(Intent.createChooser(i, "Send mail..."));
            return true;         
        } else if (item.getItemId() == R.id.shop) {

            ShopFragment.newInstance().show4(adActivity);
            return true;

        } else if (item.getItemId() == R.id.rate) {

            adActivity.showRateDialog(true);
            return true;

        } else if (item.getItemId() == R.id.share) {

            // Sharing needs that one app installed; without it, the user is sent to recommend this
            // app instead.
            if (PackageUtils.isPackageInstalled(adActivity, "com.facebook.katana")) {

                // Request code 7490 ties this launch to handleActivityResult.
                adActivity.startActivityForResult(ShareActivity.createIntent(adActivity), 7490);
            } else {
                recommendApp(adActivity);
            }
            return true;
        } else if (item.getItemId() == R.id.subscribe) {

            // Subscribes to the premium SKU id taken from the ad config.
            String targetSku = adActivity.getAdConfig().getPremiumSkuId();

            adActivity.startActivity(IntentFactoryProvider.getFactory().createSubscribeIntent(adActivity, targetSku));
            return true;
        } else if (item.getItemId() == R.id.more_apps) {
            adActivity.startActivity(OtherAppsActivity.createIntent(adActivity));

            return true;
        }
        // Unknown items return false so the activity can handle them itself.
        return false;
    }

    private void recommendApp(AdActivity adActivity) {
        // Opens the app intent for this app's own package, passing the strings "app" and
        // "root-activity-menu" with nulls for the rest.
        adActivity.startActivity(IntentFactoryProvider.getFactory().createAppIntent(adActivity, adActivity.getApplicationContext().getPackageName(), "app", null, null, "root-activity-menu", null));

    }

    public boolean handleActivityResult(AdActivity adActivity, int requestCode, int resultCode, Intent data) {
        // Any result for 7490 is consumed, and only a cancelled share falls back to recommending
        // the app.
        if (requestCode == 7490) {
            if (resultCode == Activity.RESULT_CANCELED) {
                recommendApp(adActivity);
            }

            return true;
        }
        return false;
    }
}
