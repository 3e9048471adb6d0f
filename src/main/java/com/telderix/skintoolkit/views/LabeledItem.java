/*
 * Compound view of an image above or beside a label, built by inflating labeled_item into this
 * LinearLayout. All three constructors run init, so the image and label are found however the view
 * is created, and callers fill them through the two getters.
 */
package com.telderix.skintoolkit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.skintoolkit.R;

public class LabeledItem extends LinearLayout {

    private ImageView itemImage;
    private TextView itemLabel;

    @SuppressLint("NewApi")
    public LabeledItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LabeledItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabeledItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this item.
        inflater.inflate(R.layout.labeled_item, this, true);

        // These lookups work only because the inflate above has already added the children.
        itemImage = (ImageView) findViewById(R.id.item_image);
        itemLabel = (TextView) findViewById(R.id.item_label);
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getItemLabel() {
        return itemLabel;
    }
}
