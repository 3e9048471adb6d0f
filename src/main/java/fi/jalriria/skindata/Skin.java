/*
 * Read-only view of a persisted, parcelable skin: its id, width, skin count and owning collection.
 */
package fi.jalriria.skindata;

import android.os.Parcelable;

import io.requery.Persistable;

/**
 * Requery entity containing skin data
 */
public interface Skin extends Persistable, Parcelable {
    public int getId();

    public int getWidth();
    public int getSkinCount();

    public SkinCollection getCollection();

}
