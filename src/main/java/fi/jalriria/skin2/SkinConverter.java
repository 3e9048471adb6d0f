/*
 * Converts a 64x32 skin into a 64x64 one: the original is drawn at the top of a new bitmap with
 * the same config, then each SkinRegion's source area is mirrored horizontally and drawn at that
 * region's destination. A 64x64 input comes back as the same object, and any other size gives
 * null.
 */
package fi.jalriria.skin2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import fi.jalriria.skin3.SkinRegion;

public class SkinConverter {

    public static Bitmap convertLegacySkin(Bitmap skin) {
        final int height = skin.getHeight();
        final boolean legacy = height == 32;
        boolean valid = skin.getWidth() == 64 && (legacy || skin.getHeight() == 64);

        if (!valid) {
            return null;
        }

        Bitmap converted;
        if (legacy) {
            converted = Bitmap.createBitmap(64, 64, skin.getConfig());
            Canvas canvas = new Canvas(converted);
            canvas.drawBitmap(skin, 0, 0, null);

            for (final SkinRegion region : SkinRegion.values()) {
                // Draw mirrored
                canvas.drawBitmap(
                        flipRegion(
                                skin,
                                region.getSourceX(),
                                region.getSourceY(),
                                region.getSourceWidth(),
                                region.getSourceHeight()),
                        region.getDestinationX(),
                        region.getDestinationY(),
                        null);


            }
        } else {
            converted = skin;
        }

        return converted;
    }

    /**
     * Scaling x by -1 makes createBitmap return a mirrored copy of the width by height area, which
     * the caller can then draw at any position.
     */
    private static Bitmap flipRegion(Bitmap bmp, int srcX, int srcY, int width, int height) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return Bitmap.createBitmap(bmp, srcX, srcY, width, height, m, false);
    }
}
