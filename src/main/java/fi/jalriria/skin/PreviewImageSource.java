/*
 * Adds to an editable skin the ability to render itself into an Android Bitmap.
 */
package fi.jalriria.skin;

import android.graphics.Bitmap;

import fi.jalriria.skineditorforminecraft.EditableSkin;

public interface PreviewImageSource extends EditableSkin {
    Bitmap toBitmap();
}
