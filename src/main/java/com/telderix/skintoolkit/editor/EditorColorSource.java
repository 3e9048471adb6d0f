package com.telderix.skintoolkit.editor;

import com.telderix.skintoolkit.views.colorchooser.ColorSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour choosers' view of EditorColors: the current colour is slot 0, and a swap that moves
 * another colour into slot 0 is reported as a colour change.
 */
public class EditorColorSource implements ColorSource, EditorColorListener {
    private final EditorColors editorColors;
    private final List<ColorSourceListener> listeners = new ArrayList<>();

    public EditorColorSource(EditorColors editorColors) {
        this.editorColors = editorColors;
        editorColors.addListener(this);
    }

    @Override
    public int getColor() {
        return editorColors.getColor(0);
    }

    @Override
    public void setColor(int color, boolean hasFinished) {
        editorColors.setColor(color, hasFinished);
    }

    @Override
    public void addColorSourceListener(ColorSourceListener listener) {
        listeners.add(listener);
        listener.onColorChanged(getColor());
    }

    @Override
    public void removeColorSourceListener(ColorSourceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onColorChanged(int color, boolean hasFinished) {
        for (ColorSourceListener listener : new ArrayList<>(listeners)) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public void onColorSwapped(int firstIndex, int secondIndex) {
        if (firstIndex == 0 || secondIndex == 0) {
            onColorChanged(getColor(), false);
        }
    }
}
