/*
 * Lists the editor's four tools, each paired with an icon drawable and a title string resource.
 * forOrdinal turns a stored ordinal back into a tool.
 */
package com.telderix.skintoolkit.editor;

import com.telderix.skintoolkit.R;

public enum Tool {
    BRUSH(R.drawable.paint_brush, R.string.brush),
    ERASER(R.drawable.eraser, R.string.eraser),
    PAINT_BUCKET(R.drawable.paint_bucket, R.string.paint),
    COLOR_PICKER(R.drawable.eyepicker, R.string.color_picker);

    private int bitmapResource;
    private int titleResource;
    private int menuResource;

    Tool(int resource, int stringResource) {
        bitmapResource = resource;
        titleResource = stringResource;
    }

    public int getBitmapResource() {
        return bitmapResource;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public static Tool forOrdinal(int ordinal) {
        // Ordinals 0 through 3 map to their constants, and 4 or more give null.
        return Tool.values().length > ordinal ? Tool.values()[ordinal] : null;
    }
}
