package fi.jalriria.skinstealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.searchview.SearchView;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class SkinFetchTest {

    @Test
    public void launcherSearchRowSavesTheFetchedSkinAsLocalSkin() throws Exception {
        StubServer.start();
        VerticalSkinCollectionActivity activity = startLauncher();

        // A legacy 64x32 skin is saved converted to 64x64.
        SearchView search = search(activity, "oldredminer");
        waitFor(() -> activity.getDataStore().count(LocalSkinEntity.class).get().value() == 1);

        String path = activity.getDataStore().select(LocalSkinEntity.PATH).get().first().get(LocalSkinEntity.PATH);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(64, saved.getWidth());
        assertEquals(64, saved.getHeight());
        assertEquals(0xFFFFD54F, saved.getPixel(10, 10));
        assertEquals(View.GONE, search.findViewById(R.id.not_found_hint).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_wrapper_layout).getVisibility());
    }

    @Test
    public void stealScreenFromItsLauncherEntryPreviewsTheSkinAndUseOpensTheUseChooser() throws Exception {
        StubServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext(),
                new Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Context context = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, SkinStealActivity.class.getName());
        assertEquals(1, context.getPackageManager().queryIntentActivities(main, 0).size());
        SkinStealActivity activity = Robolectric.buildActivity(SkinStealActivity.class, main).setup().get();
        View useButton = activity.findViewById(R.id.use_skin_button);

        search(activity, (SearchView) activity.findViewById(R.id.search_view), "NoisyNinja");
        waitFor(() -> useButton.getVisibility() == View.VISIBLE);
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.skin_preview_image_view)).getDrawable() != null);

        // Use loads the skin again; a garbage collection meanwhile must not lose the answer.
        useButton.performClick();
        androidx.fragment.app.Fragment chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            System.gc();
            // Picasso delivers its answers in batches after a delay on the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            chooser = activity.getSupportFragmentManager().findFragmentByTag("skin-use-chooser");
        }
        assertTrue(chooser instanceof fi.jalriria.skinusechooser.SkinUseChooser);
        Bitmap served = BitmapFactory.decodeFile("stubs/server/files/players/noisy_ninja.png");
        assertTrue(served.sameAs(chooser.getArguments().getParcelable("skin_bitmap")));
    }

    @Test
    public void unknownNameShowsNotFoundAndSavesNothing() throws Exception {
        StubServer.start();
        VerticalSkinCollectionActivity activity = startLauncher();

        SearchView search = search(activity, "NobodyHere");
        waitFor(() -> search.findViewById(R.id.not_found_hint).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.player_not_found),
                ((android.widget.TextView) search.findViewById(R.id.not_found_text_view)).getText().toString());
        assertEquals(0, activity.getDataStore().count(LocalSkinEntity.class).get().value().intValue());
    }

    @Test
    public void fetchRulesAndErrorPaths() throws Exception {
        StubServer.start();
        // A detailed skin's PNG is larger than WorkManager's 10 KB Data limit.
        ListenableWorker.Result result = fetch("NoisyNinja");
        assertTrue(result instanceof ListenableWorker.Result.Success);
        Bitmap fetched = BitmapFactory.decodeFile(result.getOutputData().getString("bitmap"));
        Bitmap served = BitmapFactory.decodeFile("stubs/server/files/players/noisy_ninja.png");
        assertTrue(served.sameAs(fetched));

        // A player without a skin gets the template.
        result = fetch("PlainJoe");
        assertTrue(result instanceof ListenableWorker.Result.Success);
        assertTrue(result.getOutputData().getString("skin_url").endsWith("/assets.mojang.com/SkinTemplates/steve.png"));
        assertEquals(64, BitmapFactory.decodeFile(result.getOutputData().getString("bitmap")).getHeight());

        // No server: the work fails and still names the player.
        String root = System.getProperty("server.url");
        System.setProperty("server.url", "http://127.0.0.1:9/processed/");
        try {
            result = fetch("PlainJoe");
        } finally {
            System.setProperty("server.url", root);
        }
        assertTrue(result instanceof ListenableWorker.Result.Failure);
        assertEquals("PlainJoe", result.getOutputData().getString("username"));
    }

    private static ListenableWorker.Result fetch(String name) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ListenableWorker worker = TestWorkerBuilder.from(context, SkinFetchService.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putString("username", name).build())
                .build();
        return Executors.newSingleThreadExecutor().submit(((SkinFetchService) worker)::doWork).get();
    }

    private static VerticalSkinCollectionActivity startLauncher() {
        // WorkManager's test instance with its own worker threads; the network comes up in search().
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext(),
                new Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SearchView search(VerticalSkinCollectionActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.skin_collection_recycler_view);
        return search(activity, (SearchView) list.findViewHolderForAdapterPosition(0).itemView, name);
    }

    private static SearchView search(Context activity, SearchView search, String name) throws Exception {
        ((EditText) search.findViewById(R.id.input_edit_text)).setText(name);
        search.findViewById(R.id.search_icon_image_view).performClick();
        for (WorkInfo work : WorkManager.getInstance(activity).getWorkInfosByTag(SkinFetchService.class.getName()).get()) {
            WorkManagerTestInitHelper.getTestDriver(activity).setAllConstraintsMet(work.getId());
        }
        return search;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
