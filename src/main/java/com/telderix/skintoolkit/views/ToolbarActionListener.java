package com.telderix.skintoolkit.views;

/** EditorToolbar's undo button and palette actions. */
public interface ToolbarActionListener {
    void onUndoClicked();

    void onColorChooserClicked();
}
