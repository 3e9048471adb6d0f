package com.telderix.headers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells its listener of taps on the header rows that a HeaderItemDecoration knows.
 */
public class HeaderTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final HeaderItemDecoration decoration;
    private final GestureDetector gestureDetector;
    private OnHeaderClickListener listener;

    public HeaderTouchListener(final RecyclerView recyclerView, HeaderItemDecoration decoration, HeaderProvider headerProvider) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || listener == null) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        long headerId = position == RecyclerView.NO_POSITION ? -1 : decoration.getHeaderId(position);
        if (headerId != -1 && gestureDetector.onTouchEvent(e)) {
            child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
            listener.onHeaderClick(child, position, headerId);
            return true;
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
