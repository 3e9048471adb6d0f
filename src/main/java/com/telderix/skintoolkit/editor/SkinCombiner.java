package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telderix.skintoolkit.skins.SkinConfiguration;

/**
 * Draws skins over a base skin (armour over a character): the overlay's opaque pixels replace the
 * base's, its transparent ones leave them. The base bitmap must be mutable; it is changed in place.
 */
public class SkinCombiner {
    private final SkinConfiguration configuration;
    private final Paint paint = new Paint();
    private Bitmap base;

    public SkinCombiner(SkinConfiguration configuration) {
        this.configuration = configuration;
        paint.setFilterBitmap(false);
    }

    public void setBase(Bitmap base) {
        this.base = base;
    }

    public void overlay(Bitmap overlay) {
        Rect source = new Rect(0, 0, overlay.getWidth(), Math.min(overlay.getHeight(), base.getHeight() * overlay.getWidth() / base.getWidth()));
        Rect target = new Rect(0, 0, base.getWidth(), source.height() * base.getWidth() / overlay.getWidth());
        new Canvas(base).drawBitmap(overlay, source, target, paint);
    }
}
