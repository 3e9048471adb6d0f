/*
 * The modes a touch drag can be in: drawing, rotating, scaling or none.
 */
package com.telderix.skintoolkit.editor;

public enum DragAction {
	DRAWING,
	ROTATING,
    SCALING,
    NONE
}
