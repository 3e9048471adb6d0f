package com.telderix.skintoolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The preset drawer: the platform's sliding drawer (handle and content set in the layout).
 */
@SuppressWarnings("deprecation")
public class MultipleOrientationSlidingDrawer extends SlidingDrawer {

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
