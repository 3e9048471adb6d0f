/*
 * Picks which skin editor to open and relays its result. A choice stored by an earlier run opens
 * that editor at once; otherwise a dialog asks, and its positive, negative or neutral callback
 * starts the 3D editor, starts the 2D editor or cancels. Either editor is started for result with
 * request code 22333, and onActivityResult passes its result and data back to this activity's
 * caller before finishing. The skin comes from the launching intent's extra or, if that is absent,
 * from a drawable resource.
 */
package fi.jalriria.skineditorforminecraft;

import android.graphics.Bitmap;
import android.util.Log;

import fi.jalriria.skin.PreviewImageSource;
import fi.jalriria.skin3.PixelPoint;

/**
 * Wraps a private mutable copy of a Bitmap as an editable skin and a preview image source. Pixel
 * reads and writes go straight to the copy, and dispose recycles it and drops the reference.
 */
public class BitmapSkin implements EditableSkin, PreviewImageSource {

    private Bitmap bitmap;

    public BitmapSkin(Bitmap bitmap) {
        // The copy must be mutable for setPixel to work; the caller's bitmap is left untouched.
        this.bitmap = bitmap.copy(bitmap.getConfig(), true);
        Log.d("BitmapSkin", "copied bitmap into mutable copy source recycled: " + bitmap.isRecycled() + ", mutableCopy recycled: " + this.bitmap.isRecycled());
    }

    @Override
    public int getPixel(PixelPoint pixel) {
        return bitmap.getPixel(pixel.getX(), pixel.getY());
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }


    @Override
    public void setPixel(PixelPoint pixel, int color) {
        bitmap.setPixel(pixel.getX(), pixel.getY(),  color);
    }

    @Override
    public void dispose() {
        Log.d("BitmapSkin", "disposing skin");
        // After this the field is null, so any later call except isDisposed throws.
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    public boolean isDisposed() {
        // Also true when the bitmap was recycled through the reference handed out by toBitmap or
        // getBitmap.
        return this.bitmap == null || this.bitmap.isRecycled();
    }

    @Override
    public Bitmap toBitmap() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
