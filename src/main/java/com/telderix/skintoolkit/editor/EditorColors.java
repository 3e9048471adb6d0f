package com.telderix.skintoolkit.editor;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The history of MAX_STORED_COLORS colours under EditorState's preference keys; index 0 is the
 * current colour. A first run fills it with random opaque colours. save() stores it.
 */
public class EditorColors {
    private static final String COLOR_KEY = "CURRENT_COLOR_%d";
    private static final String COLORS_INITIALIZED_KEY = "COLORS_INITIALIZED";

    private final SharedPreferences preferences;
    private final int[] colors = new int[EditorState.MAX_STORED_COLORS];
    private final List<EditorColorListener> listeners = new ArrayList<>();

    public EditorColors(SharedPreferences preferences) {
        this.preferences = preferences;
        boolean initialized = preferences.getBoolean(COLORS_INITIALIZED_KEY, false);
        Random random = new Random();
        for (int i = 0; i < colors.length; i++) {
            colors[i] = initialized ? preferences.getInt(String.format(COLOR_KEY, i), Color.RED)
                    : Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        if (!initialized) {
            save();
        }
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < colors.length; i++) {
            editor.putInt(String.format(COLOR_KEY, i), colors[i]);
        }
        editor.putBoolean(COLORS_INITIALIZED_KEY, true).apply();
    }

    public int size() {
        return colors.length;
    }

    public int getColor(int index) {
        return colors[index];
    }

    /**
     * A finished colour shifts the history down one slot (dropping the last) and takes slot 0; an
     * unfinished one replaces slot 0 in place.
     */
    public void setColor(int color, boolean hasFinished) {
        if (hasFinished) {
            System.arraycopy(colors, 0, colors, 1, colors.length - 1);
        }
        colors[0] = color;
        for (EditorColorListener listener : new ArrayList<>(listeners)) {
            listener.onColorChanged(color, hasFinished);
        }
    }

    public void swapColors(int firstIndex, int secondIndex) {
        int first = colors[firstIndex];
        colors[firstIndex] = colors[secondIndex];
        colors[secondIndex] = first;
        for (EditorColorListener listener : new ArrayList<>(listeners)) {
            listener.onColorSwapped(firstIndex, secondIndex);
        }
    }

    public void addListener(EditorColorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EditorColorListener listener) {
        listeners.remove(listener);
    }
}
