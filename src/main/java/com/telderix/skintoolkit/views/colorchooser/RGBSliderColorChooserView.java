/*
 * A layout of three seek bars, one per red, green and blue channel, whose positions together form
 * an opaque color. User slider moves go through the shared progress listener to the attached
 * ColorSource, and source changes come back through the source listener, which repositions the
 * sliders. Both listeners use this view's package-private colorSource and hasChanged fields.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class RGBSliderColorChooserView extends LinearLayout implements ColorChooser{

    @Bind(R.id.r_seekbar)
    SeekBar rSeekbar;
    @Bind(R.id.g_seekbar)
    SeekBar gSeekbar;
    @Bind(R.id.b_seekbar)
    SeekBar bSeekbar;

    ColorSource colorSource;

    /**
     * Set true after the first user change is sent; its negation is passed to setColor.
     */
    boolean hasChanged;

    /**
     * One listener serves all three bars because it reads the combined color from the view, not
     * the moved bar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new RGBSliderProgressListener(this);
    private ColorSource.ColorSourceListener colorSourceListener = new RGBSliderColorSourceListener(this);

    public RGBSliderColorChooserView(Context context) {
        super(context);
        init();
    }

    public RGBSliderColorChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RGBSliderColorChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RGBSliderColorChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaching the inflated children to this view lets the binding below find the seek bars
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_rgb_slider_color_chooser, this, true);
        ButterKnife.bind(this, this);
        rSeekbar.setOnSeekBarChangeListener(seekBarListener);
        bSeekbar.setOnSeekBarChangeListener(seekBarListener);
        gSeekbar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Alpha is dropped, e.g. 0x80FF8000 sets progress 255, 128, 0; these calls are not from the
     * user, so they are not sent back to the source.
     */
    final void setCurrentColor(int color) {
        rSeekbar.setProgress(Color.red(color));
        gSeekbar.setProgress(Color.green(color));
        bSeekbar.setProgress(Color.blue(color));
    }

    public int getCurrentColor() {
        // Color.rgb sets alpha to 0xFF, so progress 255, 128, 0 yields 0xFFFF8000.
        return Color.rgb(rSeekbar.getProgress(), gSeekbar.getProgress(), bSeekbar.getProgress());
    }

    @Override
    public void setColorSource(ColorSource source) {
        // Detaching first keeps the listener on only the current source.
        if(colorSource != null) {
            colorSource.removeColorSourceListener(colorSourceListener);
        }
        colorSource = source;
        if(colorSource != null) {
            colorSource.addColorSourceListener(colorSourceListener);
        }
    }


}
