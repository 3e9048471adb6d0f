package com.telderix.skintoolkit.editor;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telderix.skintoolkit.R;

/**
 * Shows the options menu items whose flags it was given. The editing layer item switches between
 * layer 0 and 1 and the grid item toggles the overlay of the EditorConfiguration set here.
 */
public class EditorOptionsMenu {
    private final int flags;
    private EditorConfiguration editorConfiguration;
    private Menu menu;

    public EditorOptionsMenu(int flags) {
        this.flags = flags;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.editor_options, menu);
        for (OptionsMenuItem item : OptionsMenuItem.values()) {
            if ((flags & item.getFlag()) == 0) {
                menu.removeItem(item.getItemId());
            }
        }
        this.menu = menu;
        refresh();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (editorConfiguration == null) {
            return false;
        }
        if (item.getItemId() == R.id.editing_layer) {
            editorConfiguration.setEditingLayer(editorConfiguration.getEditingLayer() == 0 ? 1 : 0);
        } else if (item.getItemId() == R.id.grid_preference) {
            editorConfiguration.setOverlayEnabled(!editorConfiguration.isOverlayEnabled());
        } else {
            return false;
        }
        refresh();
        return true;
    }

    public void setEditorConfiguration(EditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
        refresh();
    }

    private void refresh() {
        if (menu == null || editorConfiguration == null) {
            return;
        }
        MenuItem layer = menu.findItem(R.id.editing_layer);
        if (layer != null) {
            layer.setTitle(editorConfiguration.getEditingLayer() == 0 ? R.string.bottom_layer : R.string.top_layer);
        }
        MenuItem grid = menu.findItem(R.id.grid_preference);
        if (grid != null) {
            grid.setChecked(editorConfiguration.isOverlayEnabled());
        }
    }
}
