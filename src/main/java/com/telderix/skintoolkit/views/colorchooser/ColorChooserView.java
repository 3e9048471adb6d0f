/*
 * A hideable panel that lets the user switch between several color chooser views. It holds one
 * radio button and one chooser view per ColorChooserType, and only the current type's chooser is
 * visible. Radio button ids and wrapper child indexes both equal type ordinals, which is how a
 * checked id or a type is mapped back to its views. The ColorSource passed to setColorSource is
 * kept and handed to each chooser as it becomes current.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class ColorChooserView extends LinearLayout {

    private static final String TAG = "ColorChooserView";
    @Bind(R.id.chooser_type_group) RadioGroup chooserTypeGroup;
    @Bind(R.id.color_chooser_wrapper) FrameLayout colorChooserWrapper;
    private ColorChooserType currentChooser;
    private ColorSource colorSource;
    private boolean firstChange;

    public ColorChooserView(Context context) {
        super(context);
        init();
    }

    public ColorChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ColorChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_color_chooser, this, true);
        ButterKnife.bind(this, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibility();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal handling still runs,
                // including the click listener above.
                return false;
            }
        });

        chooserTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This index works because each radio button's id was set to its type's ordinal in
                // the loop below.
                ColorChooserType type = ColorChooserType.values()[checkedId];

                setCurrentChooser(type);
            }
        });


        // Chooser views are added in ordinal order, so wrapper child i belongs to the type with
        // ordinal i.
        currentChooser = ColorChooserType.HSV_COLOR_CHOOSER;
        for (ColorChooserType type : ColorChooserType.values()) {
            RadioButton radioButton = new RadioButton(getContext());

            radioButton.setId(type.ordinal());
            radioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(type.getIconId()), null, null, null);
            chooserTypeGroup.addView(radioButton);

            // The result is cast to View here and to ColorChooser in getCurrentChooser, so each
            // type's view must be both.
            View child = (View) type.initialize(getContext());

            if (type != currentChooser) {
                child.setVisibility(View.GONE);
            } else {
                // setSelected only marks the selected state and does not check the button, so the
                // group's listener is not fired here.
                radioButton.setSelected(true);
            }

            colorChooserWrapper.addView(child);
        }

    }

    public ColorChooser getCurrentChooser() {
        return (ColorChooser) colorChooserWrapper.getChildAt(currentChooser.ordinal());
    }

    public void setColorSource(ColorSource colorSource) {
        this.colorSource = colorSource;
        // Only the visible chooser receives the source now; the others get it from
        // setCurrentChooser when they are shown.
        getCurrentChooser().setColorSource(colorSource);
    }

    public void setCurrentChooser(ColorChooserType type) {
        if (currentChooser != type) {
            int ordinal = currentChooser.ordinal();
            View child = colorChooserWrapper.getChildAt(ordinal);
            child.setVisibility(View.GONE);

            ordinal = type.ordinal();
            chooserTypeGroup.getChildAt(ordinal).setSelected(true);
            child = colorChooserWrapper.getChildAt(ordinal);
            ColorChooser chooser = (ColorChooser) child;
            // firstChange is cleared while the new chooser receives the source, then restored, so
            // its value after this block matches its value before.
            boolean tmp = firstChange;
            firstChange = false;
            chooser.setColorSource(colorSource);
            firstChange = tmp;
            child.setVisibility(View.VISIBLE);

            currentChooser = type;
        }
    }

    public void toggleVisibility() {
        setVisibility(getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Set on every toggle, whether the panel was just shown or hidden.
        firstChange = true;
    }
}
