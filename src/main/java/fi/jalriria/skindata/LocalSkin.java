package fi.jalriria.skindata;

import android.os.Parcelable;

import io.requery.Persistable;

/**
 * Requery entity containing local skins
 */
public interface LocalSkin extends Persistable, Parcelable {
    /**
     * Stored local skin; callers set only its file path here.
     */
    void setPath(String path);
}
