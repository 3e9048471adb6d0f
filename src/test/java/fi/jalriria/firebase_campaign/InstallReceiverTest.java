package fi.jalriria.firebase_campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @Test
    public void theInstallReferrerIsReportedToTheStatsServer() throws Exception {
        String stats = referInstall("utm_source%3Dnewsletter%26utm_medium%3Demail%26utm_campaign%3Dwinter-" + System.nanoTime());
        assertTrue(stats, stats.contains("\"utm_source\": \"newsletter\", \"utm_medium\": \"email\""));
    }

    @Test
    public void aReferrerPartWithoutAValueIsSkipped() throws Exception {
        String campaign = "spring-" + System.nanoTime();
        String stats = referInstall("utm_source=forum&gclid&utm_campaign=" + campaign);
        assertTrue(stats, stats.contains("\"utm_campaign\": \"" + campaign + "\""));
    }

    private String referInstall(String referrer) throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(InstallWorker.class.getName()).get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.get(0).getId()).get().getState());
        URL url = new URL(System.getProperty("server.url").replace("/processed/", "/install-stats.php?package_name=" + app.getPackageName()));
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
            return scanner.next();
        }
    }
}
