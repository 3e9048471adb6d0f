/*
 * Holds a skin record (its id, category id, image path and print permission) plus two editing
 * flags, and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order; needsSaving and lastEdit are not written, so after a
 * round trip they read false and 0.
 */
package com.telderix.skintoolkit.skins;

import android.os.Parcel;
import android.os.Parcelable;

public class Skin implements Parcelable {
	/**
	 * An id equal to this marks the null skin; constructors that take no id leave id at 0, which
	 * isNullSkin treats as a real skin.
	 */
	public static final long NULL_SKIN_ID = -1L;
	public static final Parcelable.Creator<Skin> CREATOR = new Parcelable.Creator<Skin>() {
		public Skin createFromParcel(Parcel source) {
			return new Skin(source);
		}

		public Skin[] newArray(int size) {
			return new Skin[size];
		}
	};
	private long id;
	private long categoryId;
	private String path;
	private boolean hasPrintPermission;
	private boolean needsSaving;
	private long lastEdit;

	public Skin(long id) {
		this.id = id;
	}

	public Skin(long categoryId, String path) {
		this.categoryId = categoryId;
		this.path = path;
	}

	public Skin(long id, long categoryId) {
		this.id = id;
		this.categoryId = categoryId;
	}

	public Skin(long id, long categoryId, String path) {
		this.id = id;
		this.categoryId = categoryId;
		this.path = path;
	}

	public Skin(Parcel source) {
		id = source.readLong();
		categoryId = source.readLong();
		path = source.readString();
		// The flag travels as an int, 1 for true, matching writeToParcel.
		hasPrintPermission = (source.readInt() == 1);
	}

	public int describeContents() {
		return 0;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public boolean hasPrintPermission() {
		return hasPrintPermission;
	}

	public boolean isNullSkin() {
		return (id == NULL_SKIN_ID);
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setHasPrintPermission(boolean hasPrintPermission) {
		this.hasPrintPermission = hasPrintPermission;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean needsSaving() {
		return needsSaving;
	}

	public void setNeedsSaving(boolean needsSaving) {
		this.needsSaving = needsSaving;
	}

	public long getLastEdit() {
		return lastEdit;
	}

	public void setLastEdit(long lastEdit) {
		this.lastEdit = lastEdit;
	}

	public String toString() {
		return "Skin{" +
				"id=" + id +
				", categoryId=" + categoryId +
				", path='" + path + '\'' +
				", hasPrintPermission=" + hasPrintPermission  +
				'}';
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(categoryId);
		dest.writeString(path);
		// Booleans go out as 1 or 0 so the Parcel constructor can read them back with readInt.
		dest.writeInt((hasPrintPermission ? 1 : 0));
	}
}
