package fi.jalriria.verticalskincollectionlist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.play_iap.R;
import fi.jalriria.skindata.LocalSkin;
import fi.jalriria.skindata.LocalSkinEntity;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the skin library screen the way a user does: opens the launcher, clicks list rows and
 * use-chooser entries, and runs started activities and hands their results back.
 */
public final class SkinLibrary {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_LOCAL_SKIN = 3;
    public static final int TYPE_SKIN = 4;

    private SkinLibrary() {
    }

    public static EntityDataStore<Persistable> dataStore() {
        return ((DatabaseProvider) ApplicationProvider.getApplicationContext()).getDataStore();
    }

    /** Writes a PNG into the app's files and records it as a local skin, as the app's saves do. */
    public static String addLocalSkin(Bitmap bitmap) throws Exception {
        File file = new File(ApplicationProvider.<android.content.Context>getApplicationContext().getFilesDir(), "skin_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalSkin skin = new LocalSkinEntity();
        skin.setPath(file.getAbsolutePath());
        dataStore().insert(skin);
        return file.getAbsolutePath();
    }

    public static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** WorkManager as the tests run it: work runs when enqueued (and its constraints are met). */
    public static void useTestWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
    }

    /** The network is up for the enqueued work of a worker class. */
    public static void networkUp(Class<?> worker) throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
        idle();
    }

    public static int localSkinCount() {
        return dataStore().count(LocalSkin.class).get().value();
    }

    public static Bitmap skin(int color, int height) {
        Bitmap bitmap = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static VerticalSkinCollectionActivity open() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.<android.content.Context>getApplicationContext().getPackageName());
        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
    }

    /** Idles the main thread until the condition holds (work, image loads and HTTP run on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.skin_collection_recycler_view);
    }

    /** Adapter position of the n-th row of a type, or of the first skin of the n-th collection. */
    public static int position(Activity activity, int type, int n) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        int seen = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type && seen++ == n) {
                return i;
            }
        }
        return -1;
    }

    public static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    public static Dialog chooser(VerticalSkinCollectionActivity activity) throws InterruptedException {
        waitFor("the use chooser", () -> activity.getSupportFragmentManager().findFragmentByTag("skin-use-chooser") != null);
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("skin-use-chooser")).getDialog();
    }

    public static List<String> labels(Dialog chooser) {
        List<String> labels = new ArrayList<>();
        RecyclerView items = chooser.findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return labels;
    }

    /** Clicks a use-chooser entry and builds the activity it starts, with its intent. */
    public static ShadowActivity.IntentForResult choose(VerticalSkinCollectionActivity activity, String label) throws InterruptedException {
        Dialog chooser = chooser(activity);
        RecyclerView items = chooser.findViewById(R.id.items);
        int index = labels(chooser).indexOf(label);
        if (index < 0) {
            throw new AssertionError(label + " not in " + labels(chooser));
        }
        items.getChildAt(index).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Builds the activity an intent names (a started activity, run as Android would). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    public static void deliver(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }
}
