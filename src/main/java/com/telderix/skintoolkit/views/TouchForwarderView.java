/*
 * A view that passes each touch event straight to forwardTarget's onTouchEvent and returns its
 * result. With no target set, it handles touches as an ordinary View.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchForwarderView extends View {
    public View forwardTarget;

    public TouchForwarderView(Context context) {
        super(context);
    }

    public TouchForwarderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchForwarderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (forwardTarget != null) {
            // The event is passed unchanged, so its coordinates stay relative to this view, not
            // the target.
            return forwardTarget.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setForwardTarget(View forwardTarget) {
        this.forwardTarget = forwardTarget;
    }
}
