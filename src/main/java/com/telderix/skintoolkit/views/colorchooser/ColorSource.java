package com.telderix.skintoolkit.views.colorchooser;

/**
 * Holds the current color and notifies its listeners when the color changes.
 */
public interface ColorSource {

    /**
     * Get the current set color
     * @return the current color
     */
    int getColor();

    /**
     * Set the new color
     */
    void setColor(int color, boolean hasFinished);

    void addColorSourceListener(ColorSourceListener listener);

    void removeColorSourceListener(ColorSourceListener listener);

    /**
     * Called with the new color. Views here register in setColorSource and unregister when the
     * source is replaced.
     */
    interface ColorSourceListener {
        void onColorChanged(int color);
    }
}
