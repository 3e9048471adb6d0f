/*
 * Holder for header rows; the adapter casts itemView back to SkinCategoryHeader when binding.
 */
package com.telderix.skintoolkit;

import androidx.recyclerview.widget.RecyclerView;

public class SkinHeaderHolder extends RecyclerView.ViewHolder {
    public SkinHeaderHolder(SkinCategoryHeader skinCategoryHeader) {
        super(skinCategoryHeader);
    }
}
