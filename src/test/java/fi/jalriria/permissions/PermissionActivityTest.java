package fi.jalriria.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import fi.jalriria.AppRunner;
import fi.jalriria.play_iap.R;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = ApplicationProvider.getApplicationContext();

    private PermissionActivity start() {
        Intent intent = PermissionActivity.createIntent(app, STORAGE, new String[]{"Skins are saved to storage."});
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AlertDialog dialog(PermissionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert-dialog-fragment")).getDialog();
    }

    @Test
    public void grantedRequestFinishesOk() {
        PermissionActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7391, request.requestCode);
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(7391, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        PermissionActivity activity = start();
        activity.onRequestPermissionsResult(7391, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = dialog(activity);
        assertTrue(((TextView) dialog.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()
                .contains(app.getString(R.string.would_you_like_to_open_your_permission_settings)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void rationaleComesFirstAndASecondDenialGivesUp() {
        Intent intent = PermissionActivity.createIntent(app, STORAGE, new String[]{"Skins are saved to storage."});
        org.robolectric.android.controller.ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        PermissionActivity activity = controller.setup().get();
        AlertDialog dialog = dialog(activity);
        assertTrue(((TextView) dialog.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()
                .contains("Skins are saved to storage."));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7392, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(7392, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
