package app.logging;

import android.util.Log;

/**
 * The app's log line, written to the Android log under one tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.w("app", message);
    }
}
