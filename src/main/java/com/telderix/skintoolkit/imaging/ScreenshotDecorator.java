package com.telderix.skintoolkit.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Makes a shareable picture of a 3D view capture: the capture over the background pattern, with
 * the watermark below it at the right, 30% of the capture's width.
 */
public class ScreenshotDecorator {

    private final Drawable watermark;
    private final Drawable background;

    public ScreenshotDecorator(Context context, Drawable watermark, Drawable background) {
        this.watermark = watermark;
        this.background = background;
    }

    /** A new bitmap; the capture is left as it is. */
    public Bitmap decorate(Bitmap capture) {
        int width = capture.getWidth();
        int markWidth = (int) (0.3f * width);
        int markHeight = watermark.getIntrinsicWidth() > 0
                ? markWidth * watermark.getIntrinsicHeight() / watermark.getIntrinsicWidth() : 0;
        int height = capture.getHeight() + markHeight;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        canvas.drawBitmap(capture, 0, 0, null);
        watermark.setBounds(width - markWidth, capture.getHeight(), width, height);
        watermark.draw(canvas);
        return result;
    }
}
