/*
 * Wraps a Texture as a skin whose preview is produced as an Android Bitmap by drawing overlay
 * regions onto the base image and converting the result through BitmapConverter.
 */
package fi.jalriria.skin;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.jalriria.skineditorforminecraft.PixmapSkin;
import fi.jalriria.skin3.BodyPart;

public class SkinPreviewImage extends PixmapSkin implements PreviewImageSource {
    public SkinPreviewImage(Texture baseImage) {
        super(baseImage);
    }

    @Override
    public Bitmap toBitmap() {
        // The merged pixmap is disposed in finally once its PNG bytes have become the Bitmap; the
        // null check covers renderPixmap returning null.
        Pixmap pixmap = renderPixmap();
        try {
            return BitmapConverter.pixmapToBitmap(pixmap);
        } finally {
            if (pixmap != null) {
                pixmap.dispose();
            }
        }
    }

    public Pixmap renderPixmap() {
        if (basePixmap != null) {
            Pixmap resultPixmap = copyPixmap(basePixmap);
            // Draw each body part's overlay region onto the copied base image
            for (BodyPart bodyPart : BodyPart.values()) {
                // The destination is the part's texture position plus its offset and the source is
                // the unshifted position; a part at x 8 with offset x 32 copies overlay columns
                // from 8 onward to column 40.
                resultPixmap.drawPixmap(
                    overlayPixmap,
                    bodyPart.getTextureX() + bodyPart.getOffsetX(),
                    bodyPart.getTextureY() + bodyPart.getOffsetY(),
                    bodyPart.getTextureX(),
                    bodyPart.getTextureY(),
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
