package unnamed;

import android.app.Activity;

/**
 * Stand-in for an unidentified hook that an injected line attaches to an activity before its
 * onCreate; nothing is known of what it did, so it does nothing.
 */
public final class ActivityHook {
    private ActivityHook() {
    }

    public static void attach(Activity activity) {
    }
}
