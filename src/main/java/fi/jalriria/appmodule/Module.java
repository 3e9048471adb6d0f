/*
 * Marks entities that requery can persist and Android can pass in a Parcel.
 */
package fi.jalriria.appmodule;

import android.os.Parcelable;

import io.requery.Persistable;

public interface Module extends Persistable, Parcelable {}
