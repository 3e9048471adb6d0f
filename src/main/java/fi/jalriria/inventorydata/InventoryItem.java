/*
 * Marks inventory records as both requery-persistable and Parcelable.
 */
package fi.jalriria.inventorydata;

import android.os.Parcelable;

import io.requery.Persistable;

public interface InventoryItem extends Persistable, Parcelable {
}
