/*
 * Persistable, parcelable sub-pack contract exposing uuid and version strings.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

public interface SubPack extends io.requery.Persistable, Parcelable {

    String getUuid();

    String getVersion();
}
