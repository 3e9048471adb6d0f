// Stand-in for the old Facebook Android SDK (com.facebook, facebook-share 4.x), which no registry serves: called members only.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * The share dialog. The stand-in cannot share: on the main thread after show() it reports an
 * error when the Facebook app is not installed, and a cancel otherwise. Callers may register the
 * callback right after show().
 */
public class ShareDialog {
    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content, Mode mode) {
        Log.d("ShareDialog", "share " + (content != null ? content.getContentUrl() : null) + " mode " + mode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!isFacebookInstalled()) {
                    callback.onError(new FacebookException("The Facebook app is not installed"));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    private boolean isFacebookInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
