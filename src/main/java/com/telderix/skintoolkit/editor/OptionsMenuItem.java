package com.telderix.skintoolkit.editor;

import com.telderix.skintoolkit.R;

/**
 * The items of the editors' options menu (R.menu.editor_options), each with its flag bit.
 */
public enum OptionsMenuItem {
    EDITING_LAYER_ITEM(R.id.editing_layer),
    GRID_PREFERENCE_ITEM(R.id.grid_preference),
    PRINT_ITEM(R.id.print_item),
    UPLOAD_SKIN_ITEM(R.id.upload_skin_item),
    PLAY_WITH_ITEM(R.id.play_with_item),
    SHARE_PREVIEW_ITEM(R.id.share_preview_item),
    MORE_ITEM(R.id.more_item);

    private final int itemId;

    OptionsMenuItem(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getFlag() {
        return 1 << ordinal();
    }
}
