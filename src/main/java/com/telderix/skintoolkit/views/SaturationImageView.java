/*
 * ImageView subclass whose three constructors all call an init method that does nothing, so it
 * behaves exactly like ImageView.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SaturationImageView extends ImageView {

    public SaturationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SaturationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaturationImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Empty; runs after the superclass is built.
     */
    private void init() {

    }
}
