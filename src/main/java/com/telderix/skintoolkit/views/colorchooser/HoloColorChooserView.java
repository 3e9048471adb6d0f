/*
 * Adapts a ready-made HoloColorPicker wheel and its saturation, value and combined bars to the
 * ColorChooser interface, inflating them from a layout and relaying colors in both directions.
 * Picker changes go to the ColorSource with the same first-update hasFinished flag as the custom
 * wheel. Source changes are pushed back into the picker.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.telderix.skintoolkit.R;

/**
 * Wraps the HoloColorPicker wheel and its bars as a {@link ColorChooser}.
 */
public class HoloColorChooserView
        extends LinearLayout
        implements ColorChooser
{

    /**
     * Filled by ButterKnife.bind in init from the inflated layout; ButterKnife needs these fields
     * to be non-private, and they stay null until the bind.
     */
    @Bind(R.id.picker)
    com.larswerkman.holocolorpicker.ColorPicker colorPicker;

    @Bind(R.id.svbar)
    SVBar svBar;

    @Bind(R.id.valuebar)
    ValueBar valueBar;

    @Bind(R.id.saturationbar)
    SaturationBar saturationBar;

    ColorSource colorSource;

    /**
     * Reset on every visibility change; while it is false, the next picker change is reported with
     * hasFinished true.
     */
    boolean hasChanged;

    public HoloColorChooserView(Context context)
    {
        super(context);
        init();
    }

    public HoloColorChooserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HoloColorChooserView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HoloColorChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // attachToRoot true puts the layout's views under this LinearLayout, which the bind call
        // then searches by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_holo_color_chooser, this, true);
        ButterKnife.bind(this, this);

        // Attaches the three bars to the wheel. All four ids must be present in the layout, since
        // the required bindings fail otherwise.
        colorPicker.addSVBar(svBar);
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);
        //to turn of showing the old color

        colorPicker.setShowOldCenterColor(false);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                // Changes made before a source is set are dropped; the first one after each
                // visibility change carries hasFinished true.
                if (colorSource != null) {
                    colorSource.setColor(color, !hasChanged);
                    hasChanged = true;
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        hasChanged = false;
    }

    @Override
    public void setColorSource(ColorSource colorSource)
    {
        if (this.colorSource != null)
        {
            this.colorSource.removeColorSourceListener(colorSourceListener);
        }
        this.colorSource = colorSource;
        if (colorSource != null)
        {
            this.colorSource.addColorSourceListener(colorSourceListener);
        }
    }

    private ColorSource.ColorSourceListener colorSourceListener = new ColorSource.ColorSourceListener()
    {

        @Override
        public void onColorChanged(int color)
        {
            // Only pushes colors that differ from the picker's own, so a change that began in the
            // picker and returns through the source is not set again.
            if (colorPicker.getColor() != color)
            {
                colorPicker.setColor(color);
            }
        }
    };

}
