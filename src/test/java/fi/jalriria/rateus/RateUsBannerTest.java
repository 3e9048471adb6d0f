package fi.jalriria.rateus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import fi.jalriria.AppRunner;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.play_iap.R;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class RateUsBannerTest {

    @Test
    public void rateBannerOpensTheRatingDialog() {
        Application app = ApplicationProvider.getApplicationContext();
        // The device's launcher knows the app's icon, which the dialog shows.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getProvider(AdConfig.AdType.RATE_AD).canShowAd(launcher, AdConfig.AdConfigKey.BANNER));

        View banner = launcher.getProvider(AdConfig.AdType.RATE_AD).createView(launcher, new FrameLayout(launcher), false);
        assertTrue(hasText(banner, app.getString(R.string.rate_us)));
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), app.getString(R.string.rete_dialog_title)));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
