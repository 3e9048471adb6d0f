/*
 * Declares getters for a pack's id, name, title, description, version and count, its two sub-pack
 * lists and its links; the type is persistable and parcelable.
 */
package fi.jalriria.appdata;

import android.os.Parcelable;

import io.requery.Persistable;

import java.util.List;

public interface Pack extends Parcelable, Persistable{

    int getId();

    String getName();

    String getTitle();

    String getDescription();

    int getVersion();

    int getCount();

    List<SubPack> getSubPacks();

    List<SubPack> getSubPackEntries();

    List<Link> getLinks();
}
