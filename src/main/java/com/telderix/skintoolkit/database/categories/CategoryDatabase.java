package com.telderix.skintoolkit.database.categories;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telderix.skintoolkit.database.SkinToolkitProvider;
import com.telderix.skintoolkit.skins.SkinCategory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The skin categories, through SkinToolkitProvider's categories table.
 */
public class CategoryDatabase {
    private final ContentResolver contentResolver;

    public CategoryDatabase(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The category on the cursor's current row (a categories row, or a skins row, which carries
     * its category's columns).
     */
    public static SkinCategory fromCursor(Cursor cursor) {
        Date releaseDate;
        try {
            releaseDate = dateFormat().parse(cursor.getString(cursor.getColumnIndexOrThrow("release_date")));
        } catch (ParseException e) {
            releaseDate = new Date(0);
        }
        int idIndex = cursor.getColumnIndex("category_id");
        long id = cursor.getLong(idIndex >= 0 ? idIndex : cursor.getColumnIndexOrThrow("_id"));
        return new SkinCategory(
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getInt(cursor.getColumnIndexOrThrow("is_user_created")) == 1,
                cursor.getString(cursor.getColumnIndexOrThrow("legacy_sku")),
                cursor.getInt(cursor.getColumnIndexOrThrow("value")),
                cursor.getInt(cursor.getColumnIndexOrThrow("ranking")),
                cursor.getInt(cursor.getColumnIndexOrThrow("featured")) == 1,
                releaseDate,
                cursor.getInt(cursor.getColumnIndexOrThrow("category_type")),
                id);
    }

    private static ContentValues toValues(SkinCategory category) {
        ContentValues values = new ContentValues();
        values.put("name", category.getCategoryName());
        values.put("is_user_created", category.isUserCreated() ? 1 : 0);
        values.put("legacy_sku", category.getLegacySku());
        values.put("value", category.getValue());
        values.put("ranking", category.getRanking());
        values.put("featured", category.isFeatured() ? 1 : 0);
        values.put("release_date", dateFormat().format(category.getReleaseDate()));
        values.put("category_type", category.getType());
        return values;
    }

    /**
     * Stores a new category; the given category gets the new id and is returned.
     */
    public SkinCategory insert(SkinCategory category) {
        Uri inserted = contentResolver.insert(SkinToolkitProvider.categoriesUri, toValues(category));
        category.setId(ContentUris.parseId(inserted));
        return category;
    }

    public SkinCategory getCategory(long id) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(SkinToolkitProvider.categoriesUri, id),
                null, "", null, null);
        return firstOf(cursor);
    }

    /**
     * The user's own category, where created, imported and copied skins go.
     */
    public SkinCategory getOwnCategory() {
        return query("is_user_created=?", new String[]{"1"}, "_id ASC");
    }

    /**
     * The first category that matches, or null when none does.
     */
    public SkinCategory query(String selection, String[] selectionArgs, String sortOrder) {
        return firstOf(contentResolver.query(SkinToolkitProvider.categoriesUri, null, selection, selectionArgs, sortOrder));
    }

    /**
     * Every category, oldest first.
     */
    public Cursor queryAll() {
        return contentResolver.query(SkinToolkitProvider.categoriesUri, null, null, null, null);
    }

    private static SkinCategory firstOf(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
