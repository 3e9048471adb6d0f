/*
 * List row for one preset. It inflates a layout with an image and a lock icon into itself and
 * exposes both through getters, so an adapter can fill them. Only a Context constructor exists, so
 * the row is built in code rather than inflated from XML.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class PresetListItemView extends RelativeLayout {

    @Bind(R.id.preset_image)
    ImageView presetImage;

    @Bind(R.id.lock)
    ImageView lock;

    public PresetListItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With a non-null root, this two-argument inflate attaches the layout to this view, and
        // bind then searches it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_preset_list_item, this);
        ButterKnife.bind(this, this);
    }

    public ImageView getLock() {
        return lock;
    }

    public ImageView getPresetImage() {
        return presetImage;
    }
}
