/*
 * Keeps a queue of skin imports in its own SQLite table, each row holding a skin name and an
 * UpdateType saved as its ordinal. open() must run before any other call, since every query uses
 * the database field it sets, and close() closes that handle and clears it. ImportItem is the
 * in-memory form of a row: its id is the row id and cannot be changed, while name and update type
 * are edited and written back through updateImportItem.
 */
package com.telderix.skintoolkit.database.skins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telderix.skintoolkit.services.UpdateType;

import java.util.ArrayList;
import java.util.List;

public class SkinImportDataSource {
    private static final String TAG = "SkinImportDataSource";
    private SkinImportSQLiteHelper helper;
    private SQLiteDatabase database;

    public class ImportItem {
        private String name;
        private UpdateType updateType;
        /**
         * Row id from insert, or -1 if the insert failed.
         */
        private long id;

        public ImportItem(String skinName, UpdateType updateType, long id)
        {
            this.name = skinName;
            this.updateType = updateType;
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public UpdateType getUpdateType()
        {
            return updateType;
        }

        public long getId()
        {
            return id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setUpdateType(UpdateType updateType)
        {
            this.updateType = updateType;
        }
    }

    public SkinImportDataSource(Context context)
    {
        helper = new SkinImportSQLiteHelper(context);
    }

    public List<ImportItem> getImportItems()
    {
        List<ImportItem> importItems = new ArrayList<ImportItem>();
        // A null column list returns every column.
        Cursor cursor = database.query(SkinImportSQLiteHelper.TABLE_NAME, null, null, null, null, null, null);
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                ImportItem importItem = cursorToImportItem(cursor);
                importItems.add(importItem);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return importItems;
    }

    public ImportItem getItemById(long id)
    {
        // Returns null when no row has the id.
        Cursor cursor = database.query(SkinImportSQLiteHelper.TABLE_NAME, null, SkinImportSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(id)}, null, null, null);
        ImportItem item = null;
        if (cursor.moveToFirst())
        {
            item = cursorToImportItem(cursor);
        }
        cursor.close();
        return item;
    }

    private ImportItem cursorToImportItem(Cursor cursor)
    {
        // The update type is rebuilt from the stored integer with UpdateType.forOrdinal, so
        // reordering the enum's constants changes the meaning of rows already saved.
        return new ImportItem(cursor.getString(cursor.getColumnIndex(SkinImportSQLiteHelper.COLUMN_SKIN_NAME)),
                UpdateType.forOrdinal(cursor.getInt(cursor.getColumnIndex(SkinImportSQLiteHelper.COLUMN_UPDATE_TYPE))),
                (cursor.getLong(cursor.getColumnIndex(SkinImportSQLiteHelper.COLUMN_SKIN_ID))));
    }

    public ImportItem addImportItem(String name, UpdateType updateType)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SkinImportSQLiteHelper.COLUMN_SKIN_NAME, name);
        contentValues.put(SkinImportSQLiteHelper.COLUMN_UPDATE_TYPE, updateType.ordinal());
        // On failure insert returns -1, and the returned item carries that id without a matching
        // row.
        long id = database.insert(SkinImportSQLiteHelper.TABLE_NAME, null, contentValues);

        return new ImportItem(name, updateType, id);
    }

    public boolean hasImportItem(long importId)
    {
        Cursor cursor = database.query(SkinImportSQLiteHelper.TABLE_NAME, null, SkinImportSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(importId)}, null, null, null);
        // Any row with the id counts; since _id is the primary key there is at most one.
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public void removeImportItem(ImportItem importItem)
    {
        removeImportItem(importItem.getId());
    }

    public void removeImportItem(long importId)
    {
        database.delete(SkinImportSQLiteHelper.TABLE_NAME, SkinImportSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(importId)});
    }

    public ImportItem updateImportItem(ImportItem importItem)
    {
        ContentValues values = new ContentValues();
        values.put(SkinImportSQLiteHelper.COLUMN_SKIN_NAME, importItem.getName());
        values.put(SkinImportSQLiteHelper.COLUMN_UPDATE_TYPE, importItem.getUpdateType().ordinal());

        // Only name and update type are written; the row to change is chosen by the item's id, and
        // the same object is returned unchanged.
        database.update(SkinImportSQLiteHelper.TABLE_NAME, values, SkinImportSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(importItem.getId())});
        return importItem;
    }

    public void open()
    {
        database = helper.getWritableDatabase();
    }

    public void close()
    {
        database.close();
        database = null;
    }
}
