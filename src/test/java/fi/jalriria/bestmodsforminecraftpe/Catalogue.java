package fi.jalriria.bestmodsforminecraftpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import fi.jalriria.Device;
import fi.jalriria.StubServer;
import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.permissions.PermissionActivity;
import fi.jalriria.play_iap.R;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * What the catalogue's tests do as the user and as the device: open screens from the launcher
 * entry, follow started intents, and play the system's part (the download manager, the game)
 * through Device, as the start command does.
 */
final class Catalogue {

    static final String GAME = Device.GAME;

    private Catalogue() {
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    static EntityDataStore<Persistable> db() {
        return ((DatabaseProvider) app()).getDataStore();
    }

    /** The stand-in server, work run as it is enqueued, and the game installed on the device. */
    static void device() throws Exception {
        StubServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), new Configuration.Builder()
                .setExecutor(new SynchronousExecutor()).setTaskExecutor(new SynchronousExecutor()).build());
        Device.installGame(app());
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) throws InterruptedException {
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The launcher entry, then the list of the type titled typeTitle. */
    static PackListActivity openList(String typeTitle) throws InterruptedException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), PackTypeListActivity.class.getName());
        PackTypeListActivity types = build(PackTypeListActivity.class, main);
        ListView list = findFirst(types.getWindow().getDecorView(), ListView.class);
        shadowOf(list).clickFirstItemContainingText(typeTitle);
        return build(PackListActivity.class, shadowOf(types).getNextStartedActivity());
    }

    /** The row of the pack named name in a pack list. */
    static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.pack_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.pack_name_text_view)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static PackActivity openPack(String typeTitle, String name) throws InterruptedException {
        PackListActivity list = openList(typeTitle);
        row(list, name).performClick();
        return build(PackActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Install on the pack screen: the download screen asks for permissions and enqueues the
     * download, whose id comes back to the pack screen. Returns the download id.
     */
    static long clickInstall(PackActivity pack) throws InterruptedException {
        pack.findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pack).getNextStartedActivityForResult();
        DownloadActivity download = build(DownloadActivity.class, started.intent);
        Intent permissionRequest = shadowOf(download).getNextStartedActivityForResult().intent;
        PermissionActivity permissions = build(PermissionActivity.class, permissionRequest);
        shadowOf(download).receiveResult(permissionRequest, shadowOf(permissions).getResultCode(), null);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        Intent result = shadowOf(download).getResultIntent();
        shadowOf(pack).receiveResult(started.intent, Activity.RESULT_OK, result);
        settle();
        return result.getLongExtra("download_id", -1);
    }

    /**
     * The download manager's part: fetches the request's URL into its destination, then reports
     * the download complete (successful, or failed when the server does not serve the file).
     */
    static void completeDownload(long id) throws Exception {
        Device.download(app(), id);
        settle();
    }

    static File game(String path) {
        return Device.game(path);
    }

    /** A world of the game, as the game leaves it on storage. */
    static File world(String folder, String name) throws Exception {
        return Device.world(folder, name);
    }

    /**
     * The action button leads to the world list; the first world is picked and returned to the
     * pack screen.
     */
    static void chooseWorld(PackActivity pack) throws InterruptedException {
        pack.findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pack).getNextStartedActivityForResult();
        WorldSelectionActivity worlds = build(WorldSelectionActivity.class, started.intent);
        RecyclerView list = worlds.findViewById(R.id.level_selection_recycler_view);
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(worlds).getResultCode());
        shadowOf(pack).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(worlds).getResultIntent());
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findFirst(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
