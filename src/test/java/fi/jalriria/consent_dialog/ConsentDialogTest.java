package fi.jalriria.consent_dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import fi.jalriria.AppRunner;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class ConsentDialogTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private VerticalSkinCollectionActivity startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog consentDialog(VerticalSkinCollectionActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("consent-dialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void agreeAtFirstStartIsRemembered() {
        VerticalSkinCollectionActivity first = startLauncher();
        AlertDialog dialog = consentDialog(first);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(first.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(ConsentDialogFragment.EULA_ACCEPTED_KEY, false));

        assertNull(consentDialog(startLauncher()));
    }

    @Test
    public void cancelClosesTheAppAndAsksAgainNextTime() {
        VerticalSkinCollectionActivity first = startLauncher();
        consentDialog(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        // Within the day the stored answer of the EU check decides at once: asked again.
        assertTrue(consentDialog(startLauncher()).isShowing());
    }
}
