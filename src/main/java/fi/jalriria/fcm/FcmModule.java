/*
 * Sets up Firebase Cloud Messaging as one of the app's AdSdk modules. On init it creates a
 * low-importance default notification channel on API 26 and later, then subscribes the device to
 * topics derived from the package name. dispatchMessage passes each incoming message to every
 * registered listener, then hands any "notification_ad" data entry to LocalAdNotificationWorker as
 * raw JSON. There is no ad UI: getProvider returns a provider whose methods do nothing.
 */
package fi.jalriria.fcm;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.otherapps.AppCatalog;
import fi.jalriria.otherapps.ApplicationCategory;
import fi.jalriria.play_iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FcmModule implements AdSdk {

    /**
     * Kept in registration order; the same listener added twice is called twice per message.
     */
    private List<RemoteMessageListener> listeners = new ArrayList<>();

    @Override
    public void init(Application application) {
        // Notification channels exist only from API 26 (O), so older versions skip channel
        // creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = application.getString(R.string.default_notification_channel_id);
            String channelName = application.getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    application.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // The package name serves both as a topic and as the key for the category lookup.
        String categoryKey = application.getPackageName();

        // The Application must implement AdSdkFactory and return an AppCatalog for OTHER_APPS,
        // or this cast throws.
        AppCatalog otherAppsSdk = (AppCatalog)((AdSdkFactory)application).createSdk(AdConfig.AdType.OTHER_APPS);
        ApplicationCategory category = AppCatalog.findCategoryByPackage(otherAppsSdk.getCategories(), categoryKey);

        // Topics are subscribed in this order: "news", then the category name if one matched, then
        // the package name. For example, package "com.example.app" in category "Games" yields
        // news, Games and com.example.app. A null category leaves just two topics.
        subscribeToTopic("news");
        if(category != null) {
            subscribeToTopic(category.getName());
        }
        subscribeToTopic(categoryKey);
    }

    public void addListener(RemoteMessageListener listener) {
        listeners.add(listener);
    }

    private void subscribeToTopic(String name) {
        // Strips every character outside the set FCM accepts in topic names, so "My Game!" becomes
        // "MyGame".
        name = name.replaceAll("[^a-zA-Z0-9-_.~%]", "");
        // The subscription is asynchronous and its returned Task is ignored, so a failure is not
        // seen here.
        FirebaseMessaging.getInstance().subscribeToTopic(name);
    }

    @Override
    public AdProvider getProvider() {
        return new NoOpAdCallbacks();
    }

    /**
     * Does nothing; all setup happens in init.
     */
    @Override
    public void initWithConfig(Application application, AdConfig.AdConfigKey key) {

    }

    /**
     * Listeners run synchronously on the caller's thread before the ad payload is enqueued. An
     * exception from one listener stops the later listeners and the enqueue.
     */
    public void dispatchMessage(Application application, RemoteMessage remoteMessage) {
        for(RemoteMessageListener listener : listeners) {
            listener.onMessage(application, remoteMessage);
        }

        Map<String, String> data = remoteMessage.getData();
        // The value is passed on unparsed; the worker parses it as JSON.
        if(data.containsKey("notification_ad")) {
            String jsonString = data.get("notification_ad");
            LocalAdNotificationWorker.enqueue(jsonString);
        }
    }
}
