/*
 * An undoable edit that reverts itself on the bitmap it is given.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;

public interface EditAction {
    public void undoAction(Bitmap bitmap);
}
