// Stand-in for the unidentified rating-prompt library's RatingState (rating.prompt.store). Keeps the
// user's answer to the rating prompt ("rated" or "never") in SharedPreferences; the stand-in
// lib.rating.dialog.RatingDialog writes it.
package rating.prompt.store;

import android.content.Context;
import android.content.SharedPreferences;

public final class RatingState {
    private static final String PREFS = "rating_prompt";
    private static final String KEY_RATED = "rated";
    private static final String KEY_NEVER = "never";
    private static final String KEY_SESSIONS = "sessions";

    private RatingState() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    public static boolean isNever(Context context) {
        return prefs(context).getBoolean(KEY_NEVER, false);
    }

    public static void setNever(Context context) {
        prefs(context).edit().putBoolean(KEY_NEVER, true).apply();
    }

    /**
     * Counts one more session and returns the new count.
     */
    public static int countSession(Context context) {
        int sessions = prefs(context).getInt(KEY_SESSIONS, 0) + 1;
        prefs(context).edit().putInt(KEY_SESSIONS, sessions).apply();
        return sessions;
    }

    public static void resetSessions(Context context) {
        prefs(context).edit().putInt(KEY_SESSIONS, 0).apply();
    }
}
