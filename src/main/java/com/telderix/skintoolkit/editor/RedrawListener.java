package com.telderix.skintoolkit.editor;

/** Told when the painted bitmap changed and its views must be drawn again. */
public interface RedrawListener {
    void onRedraw();
}
