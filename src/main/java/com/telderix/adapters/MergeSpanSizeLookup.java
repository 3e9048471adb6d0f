package com.telderix.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spans of a MergeAdapter's items: a SpannedAdapter tells its own, any other adapter's items
 * take the whole row.
 */
public class MergeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final MergeAdapter mergeAdapter;
    private final int spanCount;

    public MergeSpanSizeLookup(MergeAdapter mergeAdapter, int spanCount) {
        this.mergeAdapter = mergeAdapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = mergeAdapter.getAdapter(position);
        if (adapter instanceof SpannedAdapter) {
            return ((SpannedAdapter) adapter).getSpanSize(mergeAdapter.getLocalPosition(adapter, position), spanCount);
        }
        return spanCount;
    }
}
