package com.telderix.skintoolkit.views.colorchooser;

import android.content.Context;

import com.telderix.skintoolkit.R;

/**
 * The colour choosers ColorChooserView offers, in radio button order: the HSV wheel, the Holo
 * picker and the RGB sliders.
 */
public enum ColorChooserType {
    HSV_COLOR_CHOOSER(R.drawable.chooser_hsv),
    HOLO_COLOR_CHOOSER(R.drawable.chooser_holo),
    RGB_COLOR_CHOOSER(R.drawable.chooser_rgb);

    private final int iconId;

    ColorChooserType(int iconId) {
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
    }

    /** A new chooser view of this type. */
    public ColorChooser initialize(Context context) {
        switch (this) {
            case HOLO_COLOR_CHOOSER:
                return new HoloColorChooserView(context);
            case RGB_COLOR_CHOOSER:
                return new RGBSliderColorChooserView(context);
            default:
                return new ColorPicker(context);
        }
    }
}
