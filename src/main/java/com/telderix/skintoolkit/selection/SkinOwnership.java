package com.telderix.skintoolkit.selection;

import android.content.Context;

import com.telderix.skintoolkit.chooser.adapters.SkinAdapter;

/**
 * Which of a SkinAdapter's skins is marked, if any.
 */
public class SkinOwnership {
    private final SkinAdapter skinAdapter;
    private SelectionState selection;

    public SkinOwnership(Context context, SkinAdapter skinAdapter) {
        this.skinAdapter = skinAdapter;
    }

    public SelectionState getSelection() {
        return selection;
    }

    public void setSelection(SelectionState selection) {
        this.selection = selection;
    }

    /**
     * Whether the skin at that position of the adapter is the marked one.
     */
    public boolean isSelected(int position) {
        return selection != null && position != -1 && skinAdapter.getSkinId(position) == selection.getSkinId();
    }
}
