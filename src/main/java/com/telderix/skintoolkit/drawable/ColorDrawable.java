/*
 * Draws a filled circle centred in its bounds, with a ring around it in a darker shade of the same
 * colour. setColor sets the fill paint and the ring paint together. setBounds recomputes the
 * radius and the ring width, so the bounds must be set before draw gives a visible circle. The
 * intrinsic size is fixed and comes from dimension resources, and state changes only track whether
 * the checked state is present.
 */
package com.telderix.skintoolkit.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telderix.skintoolkit.R;

public class ColorDrawable extends Drawable {


    private Resources resources;

    private Paint ovalPaint;
    private Paint borderPaint;

    private int color;
    private int preferredWidth;
    private int preferredHeight;
    private int borderColor;
    private boolean checked;

    private float shortestSide;
    private float radius;
    private float borderSize;

    public ColorDrawable(int color, Resources resources) {
        this.color = color;
        this.resources = resources;
        init();
    }

    private void init() {
        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // setColor writes into both paints, so it must run after they are created here.
        setColor(color);
        preferredWidth = resources.getDimensionPixelSize(R.dimen.color_width);
        preferredHeight = resources.getDimensionPixelSize(R.dimen.color_height);
    }

    public void setColor(int color) {
        ovalPaint.setColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The ring colour keeps the fill's hue and saturation and scales its value by 0.8, so a
        // value of 1.0 becomes 0.8; the clamp keeps the result inside 0..1.
        hsv[2] = clamp(hsv[2]*0.8f, 0f, 1f);
        // The ring is always fully opaque, whatever the alpha of the input colour.
        borderColor = Color.HSVToColor(255, hsv);
        borderPaint.setColor(borderColor);
    }

    @Override
    public int getIntrinsicHeight() {
        return preferredHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return preferredWidth;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

    }

    private float clamp(float val, float min, float max) {
        return Math.min(Math.max(val, min), max);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A null state array falls through to the superclass; otherwise the result is true only
        // when the checked flag flips, for example from unchecked to checked.
        if (state != null) {
            boolean changed = checked;
            checked = false;
            for (int state_index : state) {
                // The loop stops at the first state_checked, so a duplicate entry changes nothing.
                if (state_index == android.R.attr.state_checked) {
                    checked = true;
                    break;
                }
            }
            return changed != checked;
        }
        else {
            return super.onStateChange(state);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The outer circle in the ring colour is drawn first, so the inner fill covers all of it
        // except a band borderSize wide.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, borderPaint);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - borderSize, ovalPaint);

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        Rect bounds = getBounds();
        // Every size comes from the shorter side: bounds of 100x60 give shortestSide 60, radius
        // 30, borderSize 6, and an inner fill of radius 24.
        shortestSide = Math.min(bounds.width(), bounds.height());
        radius = shortestSide / 2;
        borderSize = shortestSide / 10f;

    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the circle are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }


}
