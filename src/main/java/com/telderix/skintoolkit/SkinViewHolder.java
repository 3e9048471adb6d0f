/*
 * Holder for skin cells; the adapter casts itemView back to SkinView when binding.
 */
package com.telderix.skintoolkit;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.skintoolkit.views.SkinView;

public class SkinViewHolder extends RecyclerView.ViewHolder {
    public SkinViewHolder(SkinView itemView) {
        super(itemView);
    }
}
