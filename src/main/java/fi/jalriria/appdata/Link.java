/*
 * Persistable, parcelable link type whose only declared accessor returns its name.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

import io.requery.Persistable;

public interface Link extends Persistable, Parcelable {

    String getName();

}
