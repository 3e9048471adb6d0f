package com.telderix.skintoolkit.editor;

/**
 * Told by EditorConfiguration when the tool, the editing layer or the overlay changes. Each
 * listener overrides the calls it needs.
 */
public interface EditorListener {
    default void onToolChanged(Tool tool) {}

    default void onEditingLayerChanged(int layer) {}

    default void onOverlayToggled(boolean enabled) {}

    default void onColorChanged(int color) {}

    default void onUndoStateChanged(boolean undoEnabled) {}
}
