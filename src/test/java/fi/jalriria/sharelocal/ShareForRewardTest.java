package fi.jalriria.sharelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

    private void shareFromBanner(VerticalSkinCollectionActivity launcher, int resultCode) {
        launcher.getProvider(AdConfig.AdType.SHARE_LOCAL).createView(launcher, new FrameLayout(launcher), false).performClick();
        Intent reward = shadowOf(launcher).getNextStartedActivity();
        ShareActivityForRewardActivity activity = Robolectric.buildActivity(ShareActivityForRewardActivity.class, reward).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = Uri.decode(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("id=" + app.getPackageName()) && text.contains("utm_content=share-local-banner"));
        shadowOf(activity).receiveResult(share.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void localShareFromTheBannerGrantsItsCoinsOnce() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();

        shareFromBanner(launcher, Activity.RESULT_CANCELED);
        assertEquals(0, app.getPurchaseStore().getGenericCount());
        assertTrue(launcher.getProvider(AdConfig.AdType.SHARE_LOCAL).canShowAd(launcher, AdConfig.AdConfigKey.BANNER));

        shareFromBanner(launcher, Activity.RESULT_OK);
        assertEquals(5, app.getPurchaseStore().getGenericCount());
        assertFalse(launcher.getProvider(AdConfig.AdType.SHARE_LOCAL).canShowAd(launcher, AdConfig.AdConfigKey.BANNER));

        shareFromBanner(launcher, Activity.RESULT_OK);
        assertEquals(5, app.getPurchaseStore().getGenericCount());
    }
}
