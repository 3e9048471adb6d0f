package com.telderix.skintoolkit.editor;

/** Told after an edit changed the skin bitmap. */
public interface SkinChangeListener {
    void onSkinChanged();
}
