/*
 * Callback that FcmModule.dispatchMessage calls with each received FCM message.
 */
package fi.jalriria.fcm;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;

public interface RemoteMessageListener {

    void onMessage(Application application, RemoteMessage message);
}
