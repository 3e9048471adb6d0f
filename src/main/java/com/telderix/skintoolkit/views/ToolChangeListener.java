package com.telderix.skintoolkit.views;

import com.telderix.skintoolkit.editor.Tool;

/** Told by ToolView when the user picks another tool. */
public interface ToolChangeListener {
    void onToolChanged(Tool tool);
}
