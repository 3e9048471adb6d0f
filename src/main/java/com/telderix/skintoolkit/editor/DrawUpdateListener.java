/*
 * Callback fired after drawing or undo changes the skin texture bitmap.
 */
package com.telderix.skintoolkit.editor;

public interface DrawUpdateListener {

    public void onTextureUpdated();
}
