/*
 * Converts images between libGDX and Android by round-tripping through in-memory PNG bytes: a
 * Pixmap is encoded to PNG and decoded into a Bitmap, and a Bitmap is compressed to PNG and
 * decoded into a Pixmap that backs a new Texture.
 */
package fi.jalriria.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapConverter {

    public static Bitmap pixmapToBitmap(Pixmap pixmap) {
        Bitmap bitmap;
        ByteArrayOutputStream outPut = new ByteArrayOutputStream();
        try {
            // The initial buffer size is 1.5 bytes per pixel; a 64 by 64 pixmap gives 6144.
            PixmapIO.PNG writer = new PixmapIO.PNG((int) (pixmap.getWidth() * pixmap
                .getHeight() * 1.5f));
            try {
                // Rows are written in the pixmap's own order, not flipped vertically.
                writer.setFlipY(false);
                writer.write(outPut, pixmap);
            } finally {
                // Released in finally so the encoder's resources are freed even when writing
                // throws.
                writer.dispose();
            }
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(outPut
                .toByteArray()));
        } catch (IOException ex) {
            throw new GdxRuntimeException("Error writing PNG", ex);
        }

        return bitmap;
    }

    public static Texture bitmapToTexture(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Texture texture = new Texture(new Pixmap(byteArray, 0, byteArray.length));
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }
        return texture;
    }

    public static SkinPreviewImage wrapBitmap(Context context, Bitmap bitmap) {
        return new SkinPreviewImage(bitmapToTexture(context, bitmap));
    }
}
