/*
 * Keeps a horizontal row of colour swatches in step with the editor state's colour list. After the
 * row's first layout, its width decides how many swatches fit, and refreshColors fills them from
 * state that is reloaded from preferences. Tapping a swatch asks the state to swap it with the
 * first one. The state's listener callbacks then move or recolour the views, and the swatch at
 * index 0 is treated as the current colour.
 */
package com.telderix.skintoolkit.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.drawable.ColorDrawable;

@SuppressLint("NewApi")
public class ColorListManager implements View.OnClickListener, EditorState.EditorStateChangeListener {

    private static final String TAG = "ColorListManager";

    private static final String PREFERENCES_NAME = "COLOR_LIST_MANAGER_PREFERENCES";

    private LinearLayout mColorListView;
    private Context mContext;
    private int numVisibleColors;
    private EditorState editorState;

    public ColorListManager(Context context, EditorState editorState, LinearLayout colorListView) {
        mContext = context;
        this.editorState = editorState;
        this.editorState.addListener(this);
        mColorListView = colorListView;
        // The width is only known after layout, so this listener does its work once and then
        // removes itself; API 16 and later use the newer removal method.
        mColorListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int colorWidth = mContext.getResources().getDimensionPixelSize(R.dimen.color_width);
                // Integer division drops any partial swatch: a 1000 px row with 120 px swatches
                // gives 8 visible colours.
                numVisibleColors = mColorListView.getWidth() / colorWidth;
                mColorListView.setWeightSum(numVisibleColors);
                refreshColors();
                if (Build.VERSION.SDK_INT >= 16) {
                    mColorListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    mColorListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public void refreshColors() {
        editorState.loadFromPrefs();
        // At most 100 swatches are built. Missing indexes get a new view with weight 1 against a
        // weight sum equal to the count, so all swatches share the width equally; existing views
        // are recoloured in place.
        for (int i = 0; i < Math.min(numVisibleColors, 100); i++) {
            int color = editorState.getColor(i);
            if (mColorListView.getChildCount() <= i) {
                ImageView colorView = new ImageView(mContext);
                colorView.setOnClickListener(this);
                colorView.setImageDrawable(new ColorDrawable(color, mContext.getResources()));
                mColorListView.addView(colorView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            }
            else {
                updateColorAtIndex(i, color);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int indexOfChild = mColorListView.indexOfChild(view);
        View firstChild = mColorListView.getChildAt(0);
        // Tapping the first swatch, or a view that is not in the row, does nothing.
        if (indexOfChild != -1 && firstChild != null && firstChild != view) {
            editorState.swapColors(0, indexOfChild);
        }
    }

    public void printVisibleList() {
        for (int i = 0; i < this.numVisibleColors; i++) {

        }
    }

    public View getCurrentColorView() {
        return mColorListView.getChildAt(0);
    }

    @Override
    public void onColorCreated(int color, boolean isNew) {
        // For a new colour, the last swatch is recoloured and moved to the front, so the oldest
        // visible colour drops out of view; otherwise only the front swatch is recoloured.
        if (isNew) {
            int lastViewIndex = mColorListView.getChildCount() - 1;
            ImageView lastColorView = updateColorAtIndex(lastViewIndex, color);
            if (null != lastColorView) {
                mColorListView.removeView(lastColorView);
                mColorListView.addView(lastColorView, 0);
            }
        }
        else {
            updateColorAtIndex(0, color);
        }
    }

    private ImageView updateColorAtIndex(int index, int color) {
        // Returns null when no child exists at the index, for example index -1 on an empty row;
        // callers check for this before using the view.
        ImageView colorImageView = (ImageView)mColorListView.getChildAt(index);
        if (colorImageView != null) {
            ColorDrawable colorDrawable = (ColorDrawable)colorImageView.getDrawable();
            colorDrawable.setColor(color);
            // The drawable changed colour without its bounds changing, so the view is invalidated
            // so that it redraws.
            colorImageView.postInvalidate();
        }
        return colorImageView;
    }

    @Override
    public void onColorSwapped(int aIndex, int bIndex) {
        if (aIndex > bIndex) {
            bIndex = aIndex;
        }
        // The views are removed by reference, then reinserted lower index first. Swapping 0 and 3
        // in [A,B,C,D,E] gives [B,C,E], then [D,B,C,E], then [D,B,C,A,E].
        View aChild = mColorListView.getChildAt(aIndex);
        View bChild = mColorListView.getChildAt(bIndex);
        mColorListView.removeView(bChild);
        mColorListView.removeView(aChild);
        mColorListView.addView(bChild, aIndex);
        mColorListView.addView(aChild, bIndex);
    }

    @Override
    public void onLayerChanged(int newLayer) {

    }

    @Override
    public void onColorChanged(int color) {
        updateColorAtIndex(0, color);
    }
}
