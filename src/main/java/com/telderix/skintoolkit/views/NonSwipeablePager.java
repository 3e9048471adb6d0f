/*
 * Acts as a ViewPager whose onInterceptTouchEvent always returns false. It therefore never claims
 * a touch gesture away from its pages to start a swipe. Moving between pages is left to code.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeablePager extends ViewPager {

    public NonSwipeablePager(Context context) {
        super(context);
    }

    public NonSwipeablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never take touch events away from the pages for swiping
        return false;
    }
}
