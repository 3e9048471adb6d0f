/*
 * Marker type for versions: persistable and parcelable, declaring no methods of its own.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

public interface Version extends io.requery.Persistable, Parcelable {
}
