package com.telderix.headers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.adapters.MergeAdapter;

/**
 * Marks the header rows of one adapter inside a MergeAdapter: a line under each header, and a way
 * to find the header at a position of the merged list.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final MergeAdapter mergeAdapter;
    private final HeaderProvider headerProvider;
    private final RecyclerView.Adapter headerAdapter;
    private final int spanCount;
    private final Paint linePaint = new Paint();

    public HeaderItemDecoration(MergeAdapter mergeAdapter, HeaderProvider headerProvider, RecyclerView.Adapter headerAdapter, int spanCount) {
        this.mergeAdapter = mergeAdapter;
        this.headerProvider = headerProvider;
        this.headerAdapter = headerAdapter;
        this.spanCount = spanCount;
        linePaint.setColor(0xFF8D6E63);
        linePaint.setStrokeWidth(2);
    }

    /**
     * The header id at a position of the merged list, or -1 when that item is no header.
     */
    public long getHeaderId(int position) {
        int local = mergeAdapter.getLocalPosition(headerAdapter, position);
        return local == -1 ? -1 : headerProvider.getHeaderId(local);
    }

    public void invalidateHeaders() {
        headerProvider.notifyHeadersChanged();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && getHeaderId(position) != -1) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
        }
    }
}
