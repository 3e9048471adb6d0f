package fi.jalriria.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import fi.jalriria.AppRunner;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.shop.ShopFragment;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SaleManagerTest {

    private static final long HOUR = 3600000;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    @Test
    public void aRunningSaleIsAnnouncedAndItsBannerCountsDownAndOpensTheShop() throws Exception {
        JsonObject config = config();
        config.getAsJsonObject("GENERAL").getAsJsonObject("SALES").add("spring", sale("Spring", 30, -HOUR, 2 * HOUR));
        config.getAsJsonObject("SALE_AD").getAsJsonObject("BANNER").addProperty("SHOW_RATE", "1.0");
        use(config);
        assertEquals("Coins are 30% off for a limited time!", text(notifications.getNotification(0)));

        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = (ViewGroup) activity.getContainer().getChildAt(0);
        assertEquals("-30%", ((TextView) banner.findViewById(fi.jalriria.play_iap.R.id.sale_percent_text_view)).getText().toString());
        String countdown = ((TextView) banner.findViewById(fi.jalriria.play_iap.R.id.sale_timer_text_view)).getText().toString();
        assertTrue(countdown, countdown.matches("00d 01h 59m \\d\\ds"));

        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShopFragment));
    }

    @Test
    public void onlyTheSaleWindowCountsAndEachSaleIsAnnouncedOnce() throws Exception {
        JsonObject config = config();
        config.getAsJsonObject("GENERAL").getAsJsonObject("SALES").add("ended", sale("Summer", 50, -3 * HOUR, -HOUR));
        config.getAsJsonObject("GENERAL").getAsJsonObject("SALES").add("autumn", sale("Autumn", 20, HOUR, 3 * HOUR));
        config.getAsJsonObject("SALE_AD").getAsJsonObject("BANNER").addProperty("SHOW_RATE", "1.0");
        use(config);
        assertEquals(0, notifications.size());
        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getContainer().getChildCount());

        // the upcoming sale is announced when it starts
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfos(WorkQuery.Builder.fromTags(Collections.singletonList("sales-notification-work"))
                .addStates(Collections.singletonList(WorkInfo.State.ENQUEUED)).build()).get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.get(0).getId());
        assertEquals("Coins are 20% off for a limited time!", text(notifications.getNotification(0)));

        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        config.getAsJsonObject("GENERAL").addProperty("CONTACT_EMAIL", "sales@apps.example");
        use(config);
        assertEquals(0, notifications.size());
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static JsonObject sale(String name, int percent, long startFromNow, long endFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        JsonObject sale = new JsonObject();
        sale.addProperty("saleName", name);
        sale.addProperty("salePercent", percent);
        sale.addProperty("startTime", format.format(new Date(System.currentTimeMillis() + startFromNow)));
        sale.addProperty("endTime", format.format(new Date(System.currentTimeMillis() + endFromNow)));
        return sale;
    }

    /** The bundled config with no show rates, so only the banners a test allows show. */
    private JsonObject config() throws Exception {
        JsonObject config = new Gson().fromJson(new InputStreamReader(app.getAssets().open("adconfig.json")), JsonObject.class);
        for (Map.Entry<String, JsonElement> type : config.entrySet()) {
            for (Map.Entry<String, JsonElement> key : type.getValue().getAsJsonObject().entrySet()) {
                if (key.getValue().isJsonObject() && key.getValue().getAsJsonObject().has("SHOW_RATE")) {
                    key.getValue().getAsJsonObject().addProperty("SHOW_RATE", "0.0");
                }
            }
        }
        return config;
    }

    private void use(JsonObject config) {
        AdConfig.save(app, new AdConfig(config));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
