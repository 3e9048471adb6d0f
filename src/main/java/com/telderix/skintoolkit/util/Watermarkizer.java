package com.telderix.skintoolkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telderix.skintoolkit.R;

public class Watermarkizer {

    private static final String TAG = "Watermarkizer";

    public static enum DrawingSide {
        BELOW, RIGHT
    }

    private BitmapDrawable watermarkDrawable;
    private final Drawable patternDrawable;

    public Watermarkizer(Context context) {
        // The watermark resource must be a bitmap, or this cast fails.
        watermarkDrawable = (BitmapDrawable) context.getResources().getDrawable(R.raw.watermark);

        patternDrawable = context.getResources().getDrawable(R.drawable.default_bg);
    }

    public Bitmap watermarkize(Bitmap src) {
        /*
         * src is the bitmap that needs to have the watermark added
         * side selects where the watermark goes, ie, below, or to the right
         * below means the watermark is placed below
         * right means that the watermark is placed at the right side
         */

        Bitmap watermark = watermarkDrawable.getBitmap();
        // Fixed to BELOW, so the RIGHT branches below are never taken.
        DrawingSide side = DrawingSide.BELOW;

        int width = src.getWidth();
        int height = src.getHeight();
        // The watermark is 30% of the source width, and its height keeps the watermark's aspect
        // ratio; for a 64x32 source and a 200x50 watermark, it becomes 19x4.
        int wMarkWidth = (int) (0.3f * width);
        int wMarkHeight = (int) (((float) (watermark.getHeight()) / watermark.getWidth()) * wMarkWidth);

        float widthAddition = side == DrawingSide.RIGHT ? wMarkWidth : 0;
        float heightAddition = side == DrawingSide.BELOW ? wMarkHeight : 0;

        // With BELOW only the height grows, so the 64x32 example gives a 64x36 output.
        int outW = (int) ((float) width + widthAddition);
        int outH = (int) ((float) height + heightAddition);

        // create the new blank bitmap
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // The pattern fills the whole output, so any area not covered by the source or the
        // watermark shows it.
        patternDrawable.setBounds(0, 0, outW, outH);
        patternDrawable.draw(canvas);

        canvas.drawBitmap(src, 0, 0, null);
        Rect wMarkRect = new Rect(0, 0, wMarkWidth, wMarkHeight);
        // BELOW puts the watermark under the source, flush with its right edge; for the example
        // that is x 45, y 32.
        int xOffset = side == DrawingSide.RIGHT ? src.getWidth() : src.getWidth() - wMarkRect.width();
        int yOffset = side == DrawingSide.BELOW ? src.getHeight() : src.getHeight() - wMarkRect.height();
        wMarkRect.offset(xOffset, yOffset);

        watermarkDrawable.setBounds(wMarkRect);
        watermarkDrawable.draw(canvas);
        return result;
    }
}
