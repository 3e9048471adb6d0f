package com.telderix.ads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The skin toolkit screens' base activity: the app's ad activity (banner, interstitials, coin menu)
 * plus the shared preferences and the launch counter that its subclasses read.
 */
public class AdActivity extends fi.jalriria.ads.AdActivity {
    private static final String LAUNCH_COUNT_KEY = "LAUNCH_COUNT";

    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The app's first screen, created anew, counts as one launch of the app.
        if (savedInstanceState == null && isTaskRoot()) {
            preferences.edit().putInt(LAUNCH_COUNT_KEY, getLaunchCount() + 1).apply();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * How many times the app has been launched.
     */
    public int getLaunchCount() {
        return preferences.getInt(LAUNCH_COUNT_KEY, 0);
    }
}
