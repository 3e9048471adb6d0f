package com.telderix.skintoolkit.editor;

/**
 * Told by EditorColors when the current colour changes or two stored colours swap places.
 */
public interface EditorColorListener {
    /** hasFinished: the colour became a new entry at the head of the history. */
    void onColorChanged(int color, boolean hasFinished);

    void onColorSwapped(int firstIndex, int secondIndex);
}
