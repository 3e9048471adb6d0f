package com.telderix.skintoolkit.selection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.adapters.MergeAdapter;
import com.telderix.skintoolkit.chooser.adapters.SkinAdapter;

/**
 * Draws a frame around the marked skin.
 */
public class SelectionDecoration extends RecyclerView.ItemDecoration {
    private final MergeAdapter mergeAdapter;
    private final SkinAdapter skinAdapter;
    private final SkinOwnership ownership;
    private final Paint framePaint = new Paint();

    public SelectionDecoration(MergeAdapter mergeAdapter, SkinAdapter skinAdapter, SkinOwnership ownership) {
        this.mergeAdapter = mergeAdapter;
        this.skinAdapter = skinAdapter;
        this.ownership = ownership;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(0xFFFFC107);
    }

    /**
     * Whether the item at that position of the merged list is the marked skin.
     */
    public boolean isSelected(int position) {
        return ownership.isSelected(mergeAdapter.getLocalPosition(skinAdapter, position));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isSelected(position)) {
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), framePaint);
            }
        }
    }
}
