package com.c.a;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Stand-in for the analytics library's runtime (obfuscated, not served): it reports nothing
 * anywhere, it logs the screen (a) or the event (b) that the method's annotation names.
 */
public final class e {
    private static final String TAG = "Analytics";

    private e() {
    }

    /** A screen shown: the method's @m names it. */
    public static void a(Object target, Application application, Method method, Object[] args) {
        m screen = method.getAnnotation(m.class);
        if (screen != null) {
            Log.d(TAG, "screen " + screen.b());
        }
    }

    /** An event: the method's @l gives category, action and the label format over the arguments. */
    public static void b(Object target, Application application, Method method, Object[] args) {
        l event = method.getAnnotation(l.class);
        if (event != null) {
            String label = event.d().isEmpty() ? "" : String.format(event.d(), args);
            Log.d(TAG, "event " + event.b() + "/" + event.c() + " " + label);
        }
    }
}
