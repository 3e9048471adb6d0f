package fi.jalriria.skin;

import android.graphics.Bitmap;

import b.b.a.r.j;
import b.b.a.r.l;

import fi.jalriria.skineditorforminecraft.PixmapSkin;
import fi.jalriria.skinmodel.BodyPart;

/**
 * Preview image made from a copy of the base pixmap, with each body part's overlay region drawn
 * over it.
 */
public class SkinPreviewImage extends PixmapSkin implements PreviewImageSource {
    public SkinPreviewImage(l baseImage) {
        super(baseImage);
    }

    @Override
    public Bitmap toBitmap() {
        return BitmapConverter.pixmapToBitmap(renderPixmap());
    }

    public j renderPixmap() {
        // With no base pixmap there is nothing to draw, and null is returned. The copy leaves
        // basePixmap itself unchanged.
        if (basePixmap != null) {
            j resultPixmap = copyPixmap(basePixmap);
            // Draw each body part's overlay region onto the copied base image
            for (BodyPart bodyPart : BodyPart.values()) {
                resultPixmap.a(
                    overlayPixmap,
                    bodyPart.getX() + bodyPart.getOverlayOffsetX(),
                    bodyPart.getY() + bodyPart.getOverlayOffsetY(),
                    bodyPart.getX(),
                    bodyPart.getY(),
                    bodyPart.getWidth(),
                    bodyPart.getHeight()
                );
            }
            return resultPixmap;
        } else {
            return null;
        }
    }

}
