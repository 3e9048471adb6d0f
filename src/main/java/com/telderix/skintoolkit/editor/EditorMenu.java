package com.telderix.skintoolkit.editor;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * The 3D painter's options menu: every item of EditorOptionsMenu.
 */
public class EditorMenu extends EditorOptionsMenu {
    public static final int PAINT_MENU = (1 << OptionsMenuItem.values().length) - 1;

    public EditorMenu(int flags) {
        super(flags);
    }

    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        onCreateOptionsMenu(menu, inflater);
    }
}
