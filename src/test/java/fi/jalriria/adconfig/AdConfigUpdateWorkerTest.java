package fi.jalriria.adconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdConfigUpdateWorkerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @Test
    public void theLauncherUpdatesTheConfigFromTheServerOnceAnHour() throws Exception {
        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(AdConfigUpdateWorker.class.getName()).get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.get(0).getId()).get().getState());
        assertEquals("skins@apps.example", contactEmail());

        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(AdConfigUpdateWorker.class.getName()).get().size());
    }

    @Test
    public void picksTheNewestVersionedConfigAndFallsBackToTheAsset() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 15;
        assertEquals("skins-v10@apps.example", update());
        // the server lists a config for version 20 that it does not serve
        info.versionCode = 25;
        assertEquals("contact@apps.example", update());
    }

    private String update() throws Exception {
        AdConfigUpdateWorker worker = TestListenableWorkerBuilder.from(app, AdConfigUpdateWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        return contactEmail();
    }

    private String contactEmail() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((AdConfigProvider) app).getConfig().get(AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.CONTACT_EMAIL).getAsString();
    }
}
