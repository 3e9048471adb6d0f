package com.telderix.skintoolkit.editor;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' current tool, editing layer (0 or 1) and grid overlay, kept in SharedPreferences
 * under the keys EditorState uses. Changes reach the EditorListeners at once; save() stores them.
 */
public class EditorConfiguration {
    private static final String EDITING_LAYER_KEY = "EDITING_LAYER";
    private static final String OVERLAY_KEY = "IS_GRID_ON";
    private static final String TOOL_KEY = "CURRENT_TOOL";

    private final SharedPreferences preferences;
    private final List<EditorListener> listeners = new ArrayList<>();
    private int editingLayer;
    private boolean overlayEnabled;
    private Tool currentTool;

    public EditorConfiguration(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editingLayer = preferences.getInt(EDITING_LAYER_KEY, 0);
        this.overlayEnabled = preferences.getBoolean(OVERLAY_KEY, true);
        Tool tool = Tool.forOrdinal(preferences.getInt(TOOL_KEY, 0));
        this.currentTool = tool != null ? tool : Tool.BRUSH;
    }

    public void save() {
        preferences.edit().putInt(EDITING_LAYER_KEY, editingLayer).putBoolean(OVERLAY_KEY, overlayEnabled)
                .putInt(TOOL_KEY, currentTool.ordinal()).apply();
    }

    public void addEditorListener(EditorListener listener) {
        listeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {
        listeners.remove(listener);
    }

    public int getEditingLayer() {
        return editingLayer;
    }

    public void setEditingLayer(int editingLayer) {
        this.editingLayer = editingLayer;
        for (EditorListener listener : new ArrayList<>(listeners)) {
            listener.onEditingLayerChanged(editingLayer);
        }
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
        for (EditorListener listener : new ArrayList<>(listeners)) {
            listener.onOverlayToggled(overlayEnabled);
        }
    }

    public Tool getCurrentTool() {
        return currentTool;
    }

    public void setCurrentTool(Tool tool) {
        this.currentTool = tool;
        for (EditorListener listener : new ArrayList<>(listeners)) {
            listener.onToolChanged(tool);
        }
    }
}
