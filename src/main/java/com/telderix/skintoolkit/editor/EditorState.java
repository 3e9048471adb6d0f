/*
 * Holds the editor's shared settings: the active tool, the current drag action, the layer being
 * edited, and a most-recent-first history of colors whose slot 0 is the current color. Colors and
 * the editing layer are kept in SharedPreferences. On the first construction the history is filled
 * with random opaque colors and a flag is written, so later constructions reload the stored colors
 * instead. Each mutator stages its writes on one preferences editor and commits at the end, and
 * registered listeners are told of color, swap and layer changes. Tool and drag action live only
 * in memory.
 */
package com.telderix.skintoolkit.editor;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EditorState {

    private static final String TAG = "EditorState";

    /**
     * Format pattern for the per-slot preference key; getColorKey fills in the slot index, so slot
     * 3 is stored under CURRENT_COLOR_3.
     */
    private final String COLOR_STORE_PREFERENCE_KEY = "CURRENT_COLOR_%d";
    /**
     * Written once, after the random fill; its presence decides whether the constructor reloads
     * the history or generates it again.
     */
    private final String COLOR_INITIALIZED_PREFERENCE_KEY = "COLORS_INITIALIZED";
    private final String EDITING_LAYER_KEY = "EDITING_LAYER";

    /**
     * Length of the color history: slots run from 0 to 99, and slot 0 is the current color.
     */
    public static final int MAX_STORED_COLORS = 100;
    private int editingLayer;
    /**
     * Set by the touch handling to track whether the running gesture is drawing, rotating or
     * scaling.
     */
    private DragAction currentAction = DragAction.NONE;

    public interface EditorStateChangeListener {
        public void onColorChanged(int newColor);
        public void onColorSwapped(int aIndex, int bIndex);
        public void onColorCreated(int newColor, boolean stored);

        public void onLayerChanged(int newLayer);
    }

    private int[] mLastColors;
    private SharedPreferences prefs;
    private Tool currentTool;
    /**
     * Notified in registration order; nothing can be registered while the constructor runs, so the
     * first random fill reaches no listener.
     */
    private List<EditorStateChangeListener> listeners = new ArrayList<EditorStateChangeListener>();

    public EditorState(SharedPreferences prefs) {
        this.prefs = prefs;
        currentTool = Tool.BRUSH;
        mLastColors = new int[MAX_STORED_COLORS];

        boolean initialized = prefs.getBoolean(COLOR_INITIALIZED_PREFERENCE_KEY, false);
        editingLayer = prefs.getInt(EDITING_LAYER_KEY, 0);

        // A store that is already initialized is reloaded. Otherwise each of the 100 slots gets a
        // random color, and all of them are staged on one editor and committed together with the
        // flag.
        if (initialized) loadFromPrefs();
        else {
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < MAX_STORED_COLORS; i++) {
                int color = getRandomColor();
                mLastColors[i] = color;

                updateColor(editor, i, color);
            }

            editor.putBoolean(COLOR_INITIALIZED_PREFERENCE_KEY, true);
            editor.commit();
        }
    }


    /**
     * Overwrites every slot from preferences, using red for any slot whose key is missing; it
     * fires no listener callbacks.
     */
    public void loadFromPrefs() {
        for (int i = 0; i < EditorState.MAX_STORED_COLORS; i++) {
            String colorKey = getColorKey(i);
            mLastColors[i] = this.prefs.getInt(
                    colorKey,
                    Color.RED
            );
        }
    }

    /**
     * Sets one slot in memory and stages it on the given editor without committing, so the caller
     * must commit. Only a write to slot 0, the current color, is announced through onColorChanged.
     */
    private void updateColor(SharedPreferences.Editor editor, int index, int value) {
        mLastColors[index] = value;
        editor.putInt(getColorKey(index), value);
        if (index == 0) {
            for (EditorStateChangeListener listener : listeners) {
                listener.onColorChanged(value);
            }
        }
    }

    private String getColorKey(int i) {
        return String.format(this.COLOR_STORE_PREFERENCE_KEY, i);
    }

    /**
     * Opaque color with each channel from 0 to 254, because a random value below 1 times 255 is
     * truncated.
     */
    private int getRandomColor() {
        return Color.argb(255,
                (int)(Math.random() * 255),
                (int)(Math.random() * 255),
                (int)(Math.random() * 255));
    }

    // TODO: Do not hardcode.
    public double getColorOffset() {
        return 1;
    }

    public Tool getCurrentTool() {
        return currentTool;
    }

    public int getCurrentColor() {
        return this.mLastColors[0];
    }

    public void setTool(Tool tool) {
        currentTool = tool;
    }

    public int[] getLastColors() { return this.mLastColors; }

    public int getColor(int index) { return this.mLastColors[index]; }

    /**
     * Reads the slot straight from preferences rather than from memory, and falls back to white
     * when the key is absent.
     */
    public int getColorPrefs(int index) {
        return this.prefs.getInt(getColorKey(index), Color.WHITE);
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * Listeners get onColorCreated before any slot changes. When isNew is true the history shifts
     * down by one and the old slot 99 is dropped, so [A, B, C, ...] with new color X becomes [X,
     * A, B, ...]. When isNew is false only slot 0 is replaced.
     */
    public void setColor(int color, boolean isNew) {
        Log.v(TAG, "setColor " + color + " " + isNew);
        for (EditorStateChangeListener listener : listeners) listener.onColorCreated(color, isNew);

        SharedPreferences.Editor editor = prefs.edit();
        if (isNew) {
            // Runs from the end toward the front so each slot is copied before it is overwritten;
            // running forward would copy slot 0 into every slot.
            for (int i = MAX_STORED_COLORS - 1; i > 0; i--) {
                updateColor(editor, i, mLastColors[i-1]);
            }
        }
        updateColor(editor, 0, color);
        editor.commit();

    }

    /**
     * Listeners get onColorSwapped first, then both slots are exchanged and committed together. If
     * either index is 0, updateColor also fires onColorChanged with the new current color.
     */
    public void swapColors(int aColorIndex, int bColorIndex) {
        for (EditorStateChangeListener listener : listeners) {
            listener.onColorSwapped(aColorIndex, bColorIndex);
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Slot a's old value is kept here because the next call overwrites it.
        int aColor = mLastColors[aColorIndex];
        updateColor(editor, aColorIndex, mLastColors[bColorIndex]);
        updateColor(editor, bColorIndex, aColor);

        editor.commit();
    }

    public void addListener(EditorStateChangeListener editorStateChangeListener) {
        listeners.add(editorStateChangeListener);
    }

    public int getEditingLayer() {
        return editingLayer;
    }

    /**
     * Commits at once so the constructor restores this layer next time, then notifies the
     * listeners.
     */
    public void setEditingLayer(int editingLayer) {
        this.editingLayer = editingLayer;
        this.prefs.edit().putInt(EDITING_LAYER_KEY, editingLayer).commit();
        for (EditorStateChangeListener listener : listeners) {
            listener.onLayerChanged(editingLayer);
        }
    }

    public DragAction getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(DragAction currentAction) {
        this.currentAction = currentAction;
    }
}
