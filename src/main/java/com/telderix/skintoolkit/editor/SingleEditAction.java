/*
 * Keeps a copy of a rectangle of bitmap pixels taken before an edit, so undoAction can write them
 * back.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;

public class SingleEditAction implements EditAction {

    private static final String TAG = "EditAction";
    public int[] oldColors;
    public int x;
    public int y;
    public int width, height;

    public SingleEditAction(int x, int y, int width, int height, Bitmap bitmap) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        oldColors = new int[width * height];
        // Using width as the stride packs the rows tightly. The rectangle must lie inside the
        // bitmap, or getPixels throws IllegalArgumentException.
        bitmap.getPixels(oldColors, 0, width, x, y, width, height);
    }

    @Override
    public void undoAction(Bitmap mBitmap) {
        mBitmap.setPixels(oldColors, 0, width, x, y, width, height);
    }
}
