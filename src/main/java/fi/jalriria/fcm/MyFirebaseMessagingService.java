/*
 * Receives FCM messages and registration-token refreshes. Each message is logged, and a
 * notification payload has its body shown as a notification that opens the app's launch activity.
 * Every message, whatever its payload, is then passed to the app's FcmModule, obtained through the
 * AdSdkFactory the Application implements. A refreshed token is logged and passed to
 * sendTokenToServer.
 */
package fi.jalriria.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.play_iap.Mipmap;
import fi.jalriria.play_iap.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleDataPayload();
        }

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // FCM delivers notification messages to this method only while the app is in the
        // foreground; in the background the system tray shows them.
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.getBody());
            showNotification(notification.getBody());
        }

        // The Application must implement AdSdkFactory and return an FcmModule for the FCM type, or
        // these casts throw. Only listeners registered on the returned instance receive the
        // message.
        FcmModule fcmModule = (FcmModule) ((AdSdkFactory) getApplication()).createSdk(AdConfig.AdType.FCM);
        fcmModule.dispatchMessage(getApplication(), remoteMessage);
    }

    private void showNotification(String messageBody) {
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(Mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

        // Null when the package has no launcher activity; the notification then has no tap action.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        if (intent != null) {
            // CLEAR_TOP brings an already-running launch activity to the front instead of stacking
            // another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once.
            int pendingIntentFlags = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, pendingIntentFlags);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id is shared with FcmModule.init, which creates the channel at low importance.
            // An existing channel keeps its importance, so whichever call runs first decides it,
            // while this call still renames the channel to the literal string.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 0 is also the id LocalAdNotificationWorker posts under, so either notification
        // replaces the other.
        notificationManager.notify(0 , notificationBuilder.build());
    }

    /**
     * Data payloads get no handling of their own here.
     */
    private void handleDataPayload() {
    }

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged; nothing is stored.
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);

        sendTokenToServer(token);
    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
    }
}
