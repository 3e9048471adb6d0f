package fi.jalriria.facebookshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import fi.jalriria.AppRunner;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.database.DataStoreApplication;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class ShareForRewardTest {

    private final DataStoreApplication app = ApplicationProvider.getApplicationContext();

    /** Clicks the launcher's share-for-coins banner and answers the share it starts with resultCode. */
    private ShareActivityForRewardActivity shareFromBanner(VerticalSkinCollectionActivity launcher, int resultCode) {
        launcher.getProvider(AdConfig.AdType.SHARE_FACEBOOK).createView(launcher, new FrameLayout(launcher), false).performClick();
        Intent reward = shadowOf(launcher).getNextStartedActivity();
        ShareActivityForRewardActivity activity = Robolectric.buildActivity(ShareActivityForRewardActivity.class, reward).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(share.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void facebookShareFromTheBannerGrantsItsCoinsOnce() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        assertTrue(launcher.getProvider(AdConfig.AdType.SHARE_FACEBOOK).canShowAd(launcher, AdConfig.AdConfigKey.BANNER));

        shareFromBanner(launcher, Activity.RESULT_CANCELED);
        assertEquals(0, app.getPurchaseStore().getGenericCount());

        shareFromBanner(launcher, Activity.RESULT_OK);
        assertEquals(5, app.getPurchaseStore().getGenericCount());
        assertTrue(!launcher.getProvider(AdConfig.AdType.SHARE_FACEBOOK).canShowAd(launcher, AdConfig.AdConfigKey.BANNER));

        // A second share inside the cooldown is passed on but pays nothing.
        shareFromBanner(launcher, Activity.RESULT_OK);
        assertEquals(5, app.getPurchaseStore().getGenericCount());
    }
}
