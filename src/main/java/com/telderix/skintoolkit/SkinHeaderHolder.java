package com.telderix.skintoolkit;

import android.support.v7.widget.RecyclerView;

/**
 * View holder for a category header row in the skin grid.
 */
public class SkinHeaderHolder extends RecyclerView.ViewHolder {
    public SkinHeaderHolder(SkinCategoryHeader skinCategoryHeader) {
        super(skinCategoryHeader);
    }
}
