package fi.jalriria.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import b.b.a.r.j;
import b.b.a.r.k;
import b.b.a.r.l;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Converts between Android Bitmaps and the pixmap and texture types by encoding PNG bytes in
 * memory.
 */
public class BitmapConverter {

    public static Bitmap pixmapToBitmap(j pixmap) {
        Bitmap bitmap;
        ByteArrayOutputStream outPut = new ByteArrayOutputStream();
        try {
            k.b_2 writer = new k.b_2((int) (pixmap.t() * pixmap
                .r() * 1.5f));
            try {
                writer.a(false);
                writer.a(outPut, pixmap);
            } finally {
                // Runs whether or not writing to outPut threw.
                writer.a();
            }
            // decodeStream returns null when the bytes cannot be decoded.
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(outPut
                .toByteArray()));
        } catch (IOException ex) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new GdxRuntimeException("Error writing PNG", ex);
        }

        return bitmap;
    }

    public static l bitmapToTexture(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the pixels survive the round trip. The quality argument has no
        // effect on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        l texture = new l(new j(byteArray, 0, byteArray.length));
        if (!texture.u().c()) {
            texture.u().b();
        }
        return texture;
    }

    public static SkinPreviewImage wrapBitmap(Context context, Bitmap bitmap) {
        return new SkinPreviewImage(bitmapToTexture(context, bitmap));
    }
}
