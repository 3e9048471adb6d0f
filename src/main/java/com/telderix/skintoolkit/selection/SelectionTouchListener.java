package com.telderix.skintoolkit.selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells its listener when the marked skin is touched; the touch still goes on to the skin.
 */
public class SelectionTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final SelectionDecoration decoration;
    private final SkinOwnership ownership;
    private OnSelectionClickListener listener;

    public SelectionTouchListener(RecyclerView recyclerView, SelectionDecoration decoration, SkinOwnership ownership) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        this.ownership = ownership;
    }

    public void setOnSelectionClickListener(OnSelectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && decoration.isSelected(position)) {
                listener.onSelectionClick(child, position, ownership.getSelection().getSkinId());
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
