package fi.jalriria.skinuploader;

import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_LOCAL_SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.verticalskincollectionlist.SkinLibrary;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class UploadTest {

    private VerticalSkinCollectionActivity library;
    private IntentForResult started;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        SkinLibrary.useTestWorkManager();
    }

    private Activity openUpload() throws Exception {
        if (library == null) {
            SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.CYAN, 64));
            library = SkinLibrary.open();
        }
        SkinLibrary.row(library, SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0)).performClick();
        started = SkinLibrary.choose(library, "Upload");
        return SkinLibrary.start(started.intent);
    }

    private static void logIn(Activity upload, String username, String password, boolean remember) {
        ((EditText) upload.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) upload.findViewById(R.id.password_edit_password)).setText(password);
        ((CheckBox) upload.findViewById(R.id.remember_my_credentials_checkbox)).setChecked(remember);
        upload.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void uploadLogsInUploadsAndRemembersTheCredentials() throws Exception {
        Activity upload = openUpload();
        logIn(upload, "alex@example.com", "diamond-pick", true);
        SkinLibrary.networkUp(AuthenticationWorker.class);
        SkinLibrary.networkUp(UploadSkinWorker.class);
        SkinLibrary.waitFor("the upload", upload::isFinishing);

        assertEquals("Skin updated", ShadowToast.getTextOfLatestToast());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        assertEquals("5f8eb73b25be4c5aa50fd27d65e30ca0", preferences.getString("uuid", null));

        SkinLibrary.deliver(library, started, upload);
        Activity again = openUpload();
        assertEquals("alex@example.com", ((EditText) again.findViewById(R.id.username_edit_text)).getText().toString());
        assertEquals("diamond-pick", ((EditText) again.findViewById(R.id.password_edit_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember_my_credentials_checkbox)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndForgetsIt() throws Exception {
        Activity upload = openUpload();
        logIn(upload, "alex@example.com", "wooden-pick", true);
        SkinLibrary.networkUp(AuthenticationWorker.class);
        View error = upload.findViewById(R.id.error_text_view);
        SkinLibrary.waitFor("the error", () -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, upload.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.login_layout).getVisibility());
        assertFalse(upload.isFinishing());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        assertNull(preferences.getString("accessToken", null));
        assertFalse(preferences.contains("password"));
    }

    @Test
    public void uploadWithAnUnknownTokenAsksForLoginAgain() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AccessData.save(preferences, new AccessData("expired-token", "client", "5f8eb73b25be4c5aa50fd27d65e30ca0"));
        UploadSkinWorker worker = TestListenableWorkerBuilder.from(context, UploadSkinWorker.class)
                .setInputData(new Data.Builder().putString("skin_bitmap", "").build())
                .build();

        ListenableWorker.Result result = worker.doWork();

        assertEquals(ListenableWorker.Result.failure(new Data.Builder().putBoolean("requires_login", true).build()), result);
        assertFalse(AccessData.load(preferences).hasAccessToken());
    }
}
