package fi.jalriria.consent_dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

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
import org.robolectric.shadows.ShadowTelephonyManager;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IsEuWorkerTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        telephony = shadowOf(app.getSystemService(TelephonyManager.class));
    }

    @Test
    public void anEuNetworkCountryAsksTheGeoServer() throws Exception {
        // the stand-in places this host (loopback) in Finland
        telephony.setNetworkCountryIso("fi");
        prefs.edit().putBoolean("is_eu", false).commit();
        assertEquals(true, check());
    }

    @Test
    public void aCountryOutsideTheEuSettlesItAndNoNetworkCountryAsksTheServer() throws Exception {
        telephony.setNetworkCountryIso("us");
        assertEquals(false, check());
        // a device without a mobile network reports an empty country
        telephony.setNetworkCountryIso("");
        assertEquals(true, check());
    }

    private boolean check() throws Exception {
        WorkInfo work = WorkManager.getInstance(app).getWorkInfoById(IsEuWorker.enqueueWork().getId()).get();
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        return prefs.getBoolean("is_eu", true);
    }
}
