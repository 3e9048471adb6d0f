package com.telderix.skintoolkit.selection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last marked skin across starts.
 */
public class SelectionStore {
    private static final String SELECTED_SKIN_KEY = "SELECTED_SKIN_ID";
    private final SharedPreferences preferences;

    public SelectionStore(Context context) {
        preferences = context.getSharedPreferences("SELECTION", Context.MODE_PRIVATE);
    }

    public void save(SelectionState state) {
        preferences.edit().putLong(SELECTED_SKIN_KEY, state.getSkinId()).apply();
    }

    /**
     * The saved selection, or null when none was saved.
     */
    public SelectionState load() {
        return preferences.contains(SELECTED_SKIN_KEY) ? new SelectionState(preferences.getLong(SELECTED_SKIN_KEY, -1)) : null;
    }
}
