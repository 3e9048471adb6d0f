package fi.jalriria;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The parts of the device (the host) that the app meets and that Robolectric does not play: what
 * the start command (StartApp) and the tests do in the system's place. One place for each part,
 * so that the start and the tests play it alike.
 */
public final class Device {

    private Device() {
    }

    /** The device as the app finds it when it starts. */
    public static void boot(Context context) throws Exception {
    }

    /**
     * What the device does between the user's steps, for the open screens (the top one first):
     * called while the app settles.
     */
    public static void play(List<Activity> screens) throws Exception {
    }
}
