package fi.jalriria.inventorydata;

import android.os.Parcelable;

import io.requery.f_2;

/**
 * Entity contract that InventoryItemEntity implements; also Parcelable so items can be passed
 * through a Parcel.
 */
public interface InventoryItem extends f_2, Parcelable {
}
