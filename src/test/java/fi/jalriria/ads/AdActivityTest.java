package fi.jalriria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.jalriria.AppRunner;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfig.AdType;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.sharelocal.ShareActivityForRewardActivity;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void houseBannersOnTheLauncherOpenTheirOffers() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);

        Intent store = clickBanner(launchWith(config("OTHER_APPS/BANNER")));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.example."));

        assertEquals(ShareActivityForRewardActivity.class.getName(),
                clickBanner(launchWith(config("SHARE_LOCAL/BANNER"))).getComponent().getClassName());
        assertEquals(fi.jalriria.facebookshare.ShareActivityForRewardActivity.class.getName(),
                clickBanner(launchWith(config("SHARE_FACEBOOK/BANNER"))).getComponent().getClassName());

        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GREEN));
        assertNull(clickBanner(launchWith(config("RATE_AD/BANNER"))));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOtherAppsBannerCountsItsShowingForTheNextPicks() throws Exception {
        String shown = ((TextView) launchWith(config("OTHER_APPS/BANNER")).getContainer().findViewById(fi.jalriria.play_iap.R.id.name_text_view)).getText().toString();
        Map<String, String> packages = new HashMap<>();
        packages.put("Skin Editor", "com.example.skineditor");
        packages.put("Skin Packs", "com.example.skinpacks");
        packages.put("Maps and Worlds", "com.example.maps");
        for (Map.Entry<String, String> app : packages.entrySet()) {
            assertEquals(app.getKey(), app.getKey().equals(shown) ? 1 : 0,
                    PreferenceManager.getDefaultSharedPreferences(this.app).getInt("TIMES_" + app.getValue() + "_SHOWN", 0));
        }
    }

    @Test
    public void aRewardedLocalShareStartsTheCooldownThatHidesItsOffer() throws Exception {
        Intent share = clickBanner(launchWith(config("SHARE_LOCAL/BANNER")));
        int coins = ((StoreProvider) app).getPurchaseStore().getGenericCount();
        Activity shareActivity = Robolectric.buildActivity(ShareActivityForRewardActivity.class, share).setup().get();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivityForResult().intent;
        shadowOf(shareActivity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(coins + 5, ((StoreProvider) app).getPurchaseStore().getGenericCount());
        assertEquals(0, launchWith(config("SHARE_LOCAL/BANNER")).getContainer().getChildCount());
    }

    @Test
    public void adMobBannerWaitsHiddenForAFillAndTapjoyStaysOff() throws Exception {
        Map<AdType, AdSdk> ads = ((AdApplication) app).getAds();
        assertTrue(ads.containsKey(AdType.ADMOB));
        assertFalse(ads.containsKey(AdType.TAPJOY) || ads.containsKey(AdType.TAPJOY_OFFER_WALL) || ads.containsKey(AdType.TAPJOY_VIDEO));

        View banner = launchWith(config("ADMOB/BANNER")).getContainer().getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) banner).getAdUnitId());
    }

    @Test
    public void premiumHidesThirdPartyBannersAndNeverShowAgainTheHouseOnes() throws Exception {
        ((StoreProvider) app).getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_yearly"));
        assertEquals(0, launchWith(config("ADMOB/BANNER")).getContainer().getChildCount());
        assertEquals(1, launchWith(config("RATE_AD/BANNER")).getContainer().getChildCount());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("local_ads_visible", true).commit();
        assertEquals(0, launchWith(config("RATE_AD/BANNER")).getContainer().getChildCount());
    }

    @Test
    public void interstitialsWaitForTheFirstShowDelayThenEachCooldown() throws Exception {
        JsonObject config = config("SHARE_LOCAL/INTERSTITIAL");
        config.getAsJsonObject("GENERAL").getAsJsonObject("MS_TIL_FIRST_SHOW").addProperty("INTERSTITIAL", 120000);
        config.getAsJsonObject("GENERAL").getAsJsonObject("COOLDOWN").addProperty("INTERSTITIAL", 2);
        AdConfig.save(app, new AdConfig(config));
        ActivityController<VerticalSkinCollectionActivity> screen = Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        List<Boolean> shown = new ArrayList<>();
        shown.add(interstitial(screen.get()) != null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("FIRST_START_TIME_MS", System.currentTimeMillis() - 121000).commit();
        DialogFragment last = null;
        for (int i = 0; i < 4; i++) {
            screen.pause().resume();
            last = interstitial(screen.get());
            shown.add(last != null);
            if (last != null && i < 3) {
                last.dismissNow();
            }
        }
        assertEquals(Arrays.asList(false, false, true, false, true), shown);

        last.getDialog().findViewById(fi.jalriria.play_iap.R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareActivityForRewardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private DialogFragment interstitial(VerticalSkinCollectionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share-intesrtitial-fragment");
        if (dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing()) {
            return null;
        }
        return dialog;
    }

    /** The bundled config with every show rate at 0 but the given TYPE/KEY ones at 1, and no delays. */
    private JsonObject config(String... shown) throws Exception {
        JsonObject config = new Gson().fromJson(new InputStreamReader(app.getAssets().open("adconfig.json")), JsonObject.class);
        for (Map.Entry<String, JsonElement> type : config.entrySet()) {
            for (Map.Entry<String, JsonElement> key : type.getValue().getAsJsonObject().entrySet()) {
                if (key.getValue().isJsonObject() && key.getValue().getAsJsonObject().has("SHOW_RATE")) {
                    key.getValue().getAsJsonObject().addProperty("SHOW_RATE", "0.0");
                }
            }
        }
        config.getAsJsonObject("GENERAL").getAsJsonObject("MS_TIL_FIRST_SHOW").addProperty("INTERSTITIAL", 0);
        config.getAsJsonObject("GENERAL").getAsJsonObject("COOLDOWN").addProperty("INTERSTITIAL", 0);
        for (String typeKey : shown) {
            String[] parts = typeKey.split("/");
            config.getAsJsonObject(parts[0]).getAsJsonObject(parts[1]).addProperty("SHOW_RATE", "1.0");
        }
        return config;
    }

    private VerticalSkinCollectionActivity launchWith(JsonObject config) {
        AdConfig.save(app, new AdConfig(config));
        shadowOf(Looper.getMainLooper()).idle();
        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent clickBanner(VerticalSkinCollectionActivity activity) {
        ViewGroup container = activity.getContainer();
        assertEquals(1, container.getChildCount());
        assertTrue(container.hasOnClickListeners() ? container.performClick() : container.getChildAt(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
