package fi.jalriria.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import fi.jalriria.AppRunner;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushesShowTheirNotificationTheirLocalAdAndTheirSale() {
        Application app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Bundle payload = new Bundle();
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.notification.body", "New skins every week");
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals("New skins every week", text(notifications.getNotification(0), Notification.EXTRA_TEXT));

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("notification_ad", "{\"title\": \"Skin Packs\", \"message\": \"New packs inside\", \"uri\": \"https://apps.example/skin_packs\"}").build());
        shadowOf(Looper.getMainLooper()).idle();
        Notification ad = notifications.getNotification(0);
        assertEquals("Skin Packs", text(ad, Notification.EXTRA_TITLE));
        assertEquals("https://apps.example/skin_packs", shadowOf(ad.contentIntent).getSavedIntent().getDataString());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String sales = "{\"flash\": {\"saleName\": \"Flash\", \"salePercent\": 40, \"startTime\": \"" + format.format(new Date(System.currentTimeMillis() - 60000))
                + "\", \"endTime\": \"" + format.format(new Date(System.currentTimeMillis() + 3600000)) + "\"}}";
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("SALES", sales).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coins are 40% off for a limited time!", text(notifications.getNotification(0), Notification.EXTRA_TEXT));
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }
}
