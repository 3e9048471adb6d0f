/*
 * Marker type for categories that requery can persist and Android can parcel.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

import io.requery.Persistable;

public interface Category extends Persistable, Parcelable {

}
