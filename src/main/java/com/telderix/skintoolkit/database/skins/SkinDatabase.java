package com.telderix.skintoolkit.database.skins;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.telderix.skintoolkit.database.SkinToolkitProvider;
import com.telderix.skintoolkit.skins.Skin;

/**
 * The skins, through SkinToolkitProvider's skins table. Queries give only the skins of released
 * categories, with their category's columns.
 */
public class SkinDatabase {
    private final ContentResolver contentResolver;

    public SkinDatabase(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public static Skin fromCursor(Cursor cursor) {
        Skin skin = new Skin(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("category_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("location")));
        skin.setHasPrintPermission(cursor.getInt(cursor.getColumnIndexOrThrow("print_permission")) == 1);
        skin.setLastEdit(cursor.getLong(cursor.getColumnIndexOrThrow("last_edit")));
        return skin;
    }

    private static ContentValues toValues(Skin skin) {
        ContentValues values = new ContentValues();
        values.put("location", skin.getPath());
        values.put("category_id", skin.getCategoryId());
        values.put("print_permission", skin.hasPrintPermission() ? 1 : 0);
        values.put("last_edit", skin.getLastEdit());
        return values;
    }

    /**
     * The skin of that id, or null when there is none.
     */
    public Skin getSkin(long id) {
        Cursor cursor = contentResolver.query(SkinToolkitProvider.skinsUri, null, " AND s._id=?",
                new String[]{Long.toString(id)}, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All skins: the user's own first, then featured categories, then by ranking.
     */
    public Cursor queryAll() {
        return contentResolver.query(SkinToolkitProvider.skinsUri, null, null, null, null);
    }

    /**
     * Stores a new skin; the given skin gets the new id and is returned.
     */
    public Skin insertSkin(Skin skin) {
        skin.setLastEdit(System.currentTimeMillis());
        Uri inserted = contentResolver.insert(SkinToolkitProvider.skinsUri, toValues(skin));
        skin.setId(ContentUris.parseId(inserted));
        return skin;
    }

    public void updateSkin(Skin skin) {
        skin.setLastEdit(System.currentTimeMillis());
        contentResolver.update(ContentUris.withAppendedId(SkinToolkitProvider.skinsUri, skin.getId()),
                toValues(skin), "", null);
    }

    public void deleteSkin(Skin skin) {
        contentResolver.delete(ContentUris.withAppendedId(SkinToolkitProvider.skinsUri, skin.getId()), "", null);
    }

    public void deleteByCategory(long categoryId) {
        contentResolver.delete(SkinToolkitProvider.skinsUri, "category_id=?", new String[]{Long.toString(categoryId)});
    }

    public void registerObserver(ContentObserver observer) {
        contentResolver.registerContentObserver(SkinToolkitProvider.skinsUri, true, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        contentResolver.unregisterContentObserver(observer);
    }
}
