/*
 * List row for a preset, made by inflating preset_list_item into this RelativeLayout, with a
 * preset image and a separate lock image. Every constructor calls init, and callers set the images
 * through the getters.
 */
package com.telderix.skintoolkit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telderix.skintoolkit.R;

public class PresetListItem extends RelativeLayout {

    private ImageView presetImage;
    private ImageView lock;

    @SuppressLint("NewApi")
    public PresetListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PresetListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresetListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing only a root attaches the inflated views to this layout, so the lookups below
        // find them.
        inflater.inflate(R.layout.preset_list_item, this);

        presetImage = (ImageView) findViewById(R.id.preset_image);
        lock = (ImageView) findViewById(R.id.lock);
    }

    public ImageView getPresetImage() {
        return presetImage;
    }

    /**
     * The view is returned as is; its contents and visibility are set by callers.
     */
    public ImageView getLock() {
        return lock;
    }
}
