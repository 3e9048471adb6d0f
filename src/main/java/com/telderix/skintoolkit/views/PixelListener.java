package com.telderix.skintoolkit.views;

/** Told the skin bitmap pixel under a touch of a section page. */
public interface PixelListener {
    void onPixelTouched(int bitmapX, int bitmapY);
}
