/*
 * Shows the leading EditorColors entries as a row of equal-width swatches, with one swatch for
 * each whole color_width slot that fits in the view's width. It listens to EditorColors. An
 * unfinished color change recolors the front swatch, while a finished one recycles the last swatch
 * to the front with the new color; a swap reorders the two swatch views. Tapping the front swatch
 * reports a palette click to the ColorListActionListener, and tapping any other asks EditorColors
 * to swap it with index 0.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.drawable.ColorDrawable;
import com.telderix.skintoolkit.editor.EditorColorListener;
import com.telderix.skintoolkit.editor.EditorColors;

/**
 * Shows the list of editor colors and lets the user switch the current color.
 */
public class HorizontalColorListView
        extends LinearLayout {

    public static final int PALETTE_INDEX = 0;
    public static final int FIRST_COLOR_INDEX = 0;

    private static final String TAG = "HorizontalColorListView";

    ColorListActionListener colorListActionListener;

    EditorColors editorColors;
    /**
     * Set on every layout from the view width; it is 0 until the first layout, so refreshColors
     * adds nothing before then.
     */
    private int numVisibleColors;

    public HorizontalColorListView(Context context)
    {
        super(context);
        init();
    }

    public HorizontalColorListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalColorListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalColorListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    private ImageView updateColorAtIndex(int index, int color)
    {
        // getChildAt returns null for an index outside the children, including -1 when the row is
        // empty; nothing is recolored then and the caller gets null. The drawable is expected to
        // be the ColorDrawable set in refreshColors.
        ImageView colorView = (ImageView) getChildAt(index);
        if (colorView != null)
        {
            ColorDrawable drawable = (ColorDrawable) colorView.getDrawable();
            drawable.setColor(color);
            colorView.postInvalidate();
        }
        return colorView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Example: a 1000 px wide view with a 120 px color_width gives 8 slots. The weight sum
        // matches, so each weight-1 swatch takes one slot.
        this.numVisibleColors = (r - l) / getResources().getDimensionPixelSize(R.dimen.color_width);

        setWeightSum(numVisibleColors);
        refreshColors();
    }

    public void refreshColors()
    {
        if (editorColors != null)
        {
            // Walks at most numVisibleColors entries. Existing children are recolored in place,
            // and a swatch is appended only when index i has no child yet; no children are removed
            // here.
            for (int i = 0; i < Math.min(numVisibleColors, editorColors.size()); i++)
            {
                int color = editorColors.getColor(i);

                if (getChildCount() <= i)
                {
                    ImageView colorSwatchView = new ImageView(getContext());
                    colorSwatchView.setOnClickListener(colorViewClickListener);
                    colorSwatchView.setImageDrawable(new ColorDrawable(color, getResources()));
                    // Width 0 with weight 1 lets the LinearLayout split the row's width evenly
                    // among the swatches.
                    addView(colorSwatchView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                }
                else
                {
                    updateColorAtIndex(i, color);
                }
            }
        }
    }

    public void setColorListActionListener(ColorListActionListener colorListActionListener)
    {
        this.colorListActionListener = colorListActionListener;
    }

    public void setCurrentColor(int color, boolean hasFinished)
    {
        // Example with swatches A B C D: a finished color is written into D, which then moves to
        // the front to give D A B C, shifting every other swatch one place right. An unfinished
        // color only recolors the front swatch.
        if (hasFinished)
        {
            ImageView child = updateColorAtIndex(getChildCount() - 1, color);
            if (child != null) {
                removeView(child);
                addView(child, 0);
            }
        }
        else {
            updateColorAtIndex(0, color);
        }
    }

    public void setEditorColors(EditorColors editorColors)
    {
        // The listener moves to the new EditorColors and the swatches are refreshed from it at
        // once; null only detaches.
        if (this.editorColors != null)
        {
            this.editorColors.removeListener(editorColorListener);
        }
        this.editorColors = editorColors;
        if (editorColors != null)
        {
            this.editorColors.addListener(editorColorListener);
            refreshColors();
        }
    }

    private EditorColorListener editorColorListener = new EditorColorListener()
    {

        @Override
        public void onColorChanged(int color, boolean hasFinished)
        {
            setCurrentColor(color, hasFinished);
        }

        @Override
        public void onColorSwapped(int firstIndex, int secondIndex)
        {
            swapColors(firstIndex, secondIndex);
        }
    };

    private OnClickListener colorViewClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The front swatch opens the palette. Other swatches only ask EditorColors to swap;
            // the views themselves move when onColorSwapped reaches swapColors.
            int clickedIndex = indexOfChild(v);
            if (clickedIndex == 0)
            {
                if (colorListActionListener != null)
                {
                    colorListActionListener.onPaletteClicked();
                }
            }
            else if (editorColors != null)
            {
                editorColors.swapColors(PALETTE_INDEX, clickedIndex);
            }
        }
    };

    public void swapColors(int firstIndex, int secondIndex)
    {
        // Ordering the indices lets the higher child be removed first, so the lower index still
        // points at the right child. Example: A B C D with indices 1 and 3 becomes A B C, then A
        // C; D is inserted at 1, then B at 3, giving A D C B.
        if (firstIndex > secondIndex)
        {
            int temp = firstIndex;
            firstIndex = secondIndex;
            secondIndex = temp;
        }
        View firstView = getChildAt(firstIndex);
        View secondView = getChildAt(secondIndex);
        removeView(secondView);
        removeView(firstView);
        addView(secondView, firstIndex);
        addView(firstView, secondIndex);
    }

    public interface ColorListActionListener {
        void onPaletteClicked();
    }

}
