package fi.jalriria.root_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;

import fi.jalriria.AppRunner;
import fi.jalriria.MinecraftBuyWallActivity;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.database.DataStoreApplication;
import fi.jalriria.facebookshare.ShareActivity;
import fi.jalriria.otherapps.OtherAppsActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.play_iap.SubscribeActivity;
import fi.jalriria.shop.ShopFragment;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class RootActivityCompatTest {

    private final DataStoreApplication app = ApplicationProvider.getApplicationContext();

    private ActivityController<VerticalSkinCollectionActivity> startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityController<VerticalSkinCollectionActivity> controller = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void rootMenuItemsStartTheirScreens() {
        JsonObject data = app.getConfig().getData().getAsJsonObject();
        data.getAsJsonObject("GENERAL").addProperty("CONTACT_EMAIL", "help@skins.example");
        AdConfig.save(app, new AdConfig(data));
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
        VerticalSkinCollectionActivity activity = startLauncher().get();
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(shadow.clickMenuItem(R.id.contact));
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@skins.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertTrue(shadow.clickMenuItem(R.id.subscribe));
        Intent subscribe = shadow.getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("premium_yearly", subscribe.getStringExtra("sku_id"));

        // No Facebook app: the menu recommends the app's own store listing.
        assertTrue(shadow.clickMenuItem(R.id.share));
        Intent listing = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertTrue(listing.getDataString(), listing.getDataString().contains("id=" + app.getPackageName()));
        assertTrue(listing.getDataString(), Uri.decode(listing.getDataString()).contains("utm_content=root-activity-menu"));

        assertTrue(shadow.clickMenuItem(R.id.rate));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        List<String> dialogTexts = new ArrayList<>();
        collectTexts(rating.getWindow().getDecorView(), dialogTexts);
        assertTrue(dialogTexts.toString(), rating.isShowing() && dialogTexts.contains(app.getString(R.string.rete_dialog_title)));
        rating.dismiss();

        assertTrue(shadow.clickMenuItem(R.id.shop));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("shop-fragment") instanceof ShopFragment);

        assertTrue(shadow.clickMenuItem(R.id.more_apps));
        Intent more = shadow.getNextStartedActivity();
        OtherAppsActivity otherApps = Robolectric.buildActivity(OtherAppsActivity.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(otherApps.findViewById(R.id.apps_recycler_view), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Skins", "Skin Editor", "More skins on the web", "Worlds", "Maps and Worlds")));
        assertFalse(texts.toString(), texts.contains("Seeds"));
    }

    @Test
    public void shareGoesThroughFacebookWhenInstalledAndFallsBackOnCancel() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        VerticalSkinCollectionActivity activity = startLauncher().get();
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(shadow.clickMenuItem(R.id.share));
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shareActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shareActivity).getResultCode());

        shadow.receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        Intent listing = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertTrue(Uri.decode(listing.getDataString()).contains("utm_content=root-activity-menu"));

        shadow.clearNextStartedActivities();
        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void subscribeIsHiddenWithPremium() {
        app.getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_weekly"));
        VerticalSkinCollectionActivity activity = startLauncher().get();
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        assertFalse(menu.findItem(R.id.subscribe).isVisible());
        assertTrue(menu.findItem(R.id.more_apps).isVisible());
    }

    private void setPaywallStartup(boolean value) {
        JsonObject data = app.getConfig().getData().getAsJsonObject();
        data.getAsJsonObject("GENERAL").addProperty("PAYWALL_STARTUP", value);
        AdConfig.save(app, new AdConfig(data));
    }

    /**
     * The device gets a Play Store; the app's start-up billing connection is made again to find it.
     * Work runs in the test, each as soon as the test says its constraints (the network) are met.
     */
    private void connectBilling() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        PlayStoreBilling.install(app);
        app.getBillingService().launchPurchaseFlow(app, app.getPurchaseStore());
    }

    /** Lets billing's queued loads run on the network until billing is available. */
    private void awaitBillingReady() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        for (int i = 0; i < 100 && !app.getBillingService().isBillingAvailable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String tag : new String[]{"load-owned-items", "item-load-task"}) {
                for (WorkInfo info : workManager.getWorkInfosByTag(tag).get()) {
                    if (!info.getState().isFinished()) {
                        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
                    }
                }
            }
            Thread.sleep(50);
        }
        assertTrue(app.getBillingService().isBillingAvailable());
    }

    @Test
    public void startupBuyWallOpensWhenBillingGetsReady() throws Exception {
        setPaywallStartup(true);
        connectBilling();
        VerticalSkinCollectionActivity activity = startLauncher().get();

        awaitBillingReady();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(MinecraftBuyWallActivity.class.getName(), wall.getComponent().getClassName());
    }

    @Test
    public void startupBuyWallNeedsTheConfigAndNoPremium() throws Exception {
        connectBilling();
        awaitBillingReady();
        ActivityController<VerticalSkinCollectionActivity> launcher = startLauncher();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause().stop().destroy();

        setPaywallStartup(true);
        app.getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_yearly"));
        launcher = startLauncher();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause().stop().destroy();

        app.getPurchaseStore().setActiveSubscriptions(Collections.<String>emptySet());
        Intent wall = shadowOf(startLauncher().get()).getNextStartedActivity();
        assertEquals(MinecraftBuyWallActivity.class.getName(), wall.getComponent().getClassName());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
