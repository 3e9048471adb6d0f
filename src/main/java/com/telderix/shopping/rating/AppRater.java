package com.telderix.shopping.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rate prompt's memory (never ask again) and the way to the app's store page.
 */
public final class AppRater {
    private static final String PROMPT_DISABLED_KEY = "RATE_PROMPT_DISABLED";

    private AppRater() {
    }

    public static boolean isPromptDisabled(SharedPreferences preferences) {
        return preferences.getBoolean(PROMPT_DISABLED_KEY, false);
    }

    public static void disablePrompt(SharedPreferences preferences) {
        preferences.edit().putBoolean(PROMPT_DISABLED_KEY, true).apply();
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is there.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
