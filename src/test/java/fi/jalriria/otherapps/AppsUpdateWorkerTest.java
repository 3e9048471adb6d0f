package fi.jalriria.otherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppsUpdateWorkerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @Test
    public void theLauncherRefreshesTheCatalogueFromTheServerOnceAnHour() throws Exception {
        AppCatalog catalog = (AppCatalog) ((AdSdkFactory) app).createSdk(AdConfig.AdType.OTHER_APPS);
        assertEquals(null, AppCatalog.findAppByPackage(catalog.getCategories(), "com.example.mods"));
        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(AppsUpdateWorker.class.getName()).get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppCatalog.findAppByPackage(catalog.getCategories(), "com.example.mods"));

        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(AppsUpdateWorker.class.getName()).get().size());
    }

    @Test
    public void anInstalledCatalogueAppEarnsItsRewardOnce() {
        int coins = ((StoreProvider) app).getPurchaseStore().getGenericCount();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        assertEquals(coins + 100, ((StoreProvider) app).getPurchaseStore().getGenericCount());
    }

    @Test
    public void anInstalledAppWithoutALauncherScreenOpensNothing() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        AppCatalog catalog = (AppCatalog) ((AdSdkFactory) app).createSdk(AdConfig.AdType.OTHER_APPS);
        OtherAppsActivity.openItem(app, AppCatalog.findAppByPackage(catalog.getCategories(), "com.example.maps"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
