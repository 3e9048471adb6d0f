package fi.jalriria.skindata;

import android.os.Parcelable;

import io.requery.Persistable;

/**
 * Requery entity containing skin collection data
 */
public interface SkinCollection extends Persistable, Parcelable {

    /**
     * Named catalogue collection, shown as one pager page with its name.
     */
    public int getId();

    public String getPath();
    public String getName();
    public int getPrice();
}
