/*
 * Keeps an owned count per item name in one SQLite table, using the schema defined by the helper.
 * Callers must call open before any query or write, because every data method uses the database
 * handle that open sets and close clears; isClosed reports that state. addItem and removeItem look
 * up the row by name, change its count in memory and write only the count back by row id, and
 * addItem inserts a new row when the name is absent. Name lookups read every row through
 * getAllItems and compare in Java rather than filtering in SQL.
 */
package com.telderix.iaplibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telderix.iaplibrary.store.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class StoreDataSource {

    private static final String TAG = StoreDataSource.class.getSimpleName();
    private StoreSQLiteHelper helper;
    private SQLiteDatabase database;

    /**
     * Passing null as the column list to SQLiteDatabase.query selects every column, so each cursor
     * carries _id, name and count.
     */
    public final static String[] allColumns = null;

    public StoreDataSource(Context context) {
        helper = new StoreSQLiteHelper(context);
    }

    /**
     * getWritableDatabase runs the helper's onCreate on first use, which creates the table before
     * any query touches it.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Clearing the handle is what makes isClosed return true, so data methods must not be called
     * again until open runs.
     */
    public void close() {
        helper.close();
        database = null;
    }

    /**
     * Merges into an existing row, so an item with count 3 plus amount 2 is saved as 5; an unknown
     * name gets a new row whose count is amount. Returns the updated or new item, or null when the
     * insert fails.
     */
    public InventoryItem addItem(String item, int amount) {
        InventoryItem dbItem = getItemByName(item);
        if (dbItem != null) {
            dbItem.addCount(amount);
            updateItem(dbItem);
        } else {
            dbItem = createItem(item, amount);
        }

        return dbItem;
    }

    private InventoryItem createItem(String item, int amount) {
        ContentValues values = new ContentValues();
        values.put(StoreSQLiteHelper.COLUMN_ITEM_NAME, item);
        values.put(StoreSQLiteHelper.COLUMN_OWNED_COUNT, amount);

        // insert returns the new row id, or -1 on failure; the row is read back by that id so the
        // returned item carries its generated id.
        long id = database.insert(StoreSQLiteHelper.STORE_TABLE_NAME, null, values);
        if (id != -1) {
            return getItemById(id);
        }

        return null;
    }

    /**
     * No floor is applied here, so a count of 3 minus 5 is stored as -2, and purchase checks the
     * balance before calling this; returns false only when no row has that name.
     */
    public boolean removeItem(String item, int amount) {
        InventoryItem dbItem = getItemByName(item);
        if (dbItem != null) {
            dbItem.addCount(-amount);
            updateItem(dbItem);
            return true;
        }
        return false;
    }

    /**
     * Reads the whole table and compares names with equals, so matching is case-sensitive; if two
     * rows share a name, the first one the cursor returns wins.
     */
    public InventoryItem getItemByName(String item) {
        List<InventoryItem> allItems = getAllItems();
        for (InventoryItem _item : allItems) {
            if (_item.getName().equals(item)) {
                return _item;
            }
        }
        return null;
    }

    public InventoryItem getItemById(long id) {
        Cursor cursor = database.query(StoreSQLiteHelper.STORE_TABLE_NAME, allColumns,
                StoreSQLiteHelper.COLUMN_ITEM_ID + "=?", new String[] { Long.toString(id) }, null, null, null);
        // Moves onto the single row matched by id before its columns are read.
        cursor.moveToFirst();
        InventoryItem item = cursorToItem(cursor);
        cursor.close();
        return item;
    }

    /**
     * Columns are found by name, so their order in the table does not matter; the cursor must
     * already be on a row.
     */
    public InventoryItem cursorToItem(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(StoreSQLiteHelper.COLUMN_ITEM_ID));
        String item = cursor.getString(cursor.getColumnIndex(StoreSQLiteHelper.COLUMN_ITEM_NAME));
        int amount = cursor.getInt(cursor.getColumnIndex(StoreSQLiteHelper.COLUMN_OWNED_COUNT));
        return new InventoryItem(item, amount, id);
    }

    /**
     * Only the count column is written, matched by row id; the stored name is left unchanged.
     */
    public void updateItem(InventoryItem item) {
        ContentValues values = new ContentValues();
        values.put(StoreSQLiteHelper.COLUMN_OWNED_COUNT, item.getCount());
        database.update(StoreSQLiteHelper.STORE_TABLE_NAME, values, StoreSQLiteHelper.COLUMN_ITEM_ID + "=?",
                new String[] { Long.toString(item.getId()) });
    }

    /**
     * Walks the cursor from the first row until it passes the last; on an empty table moveToFirst
     * leaves it after the last row and the list comes back empty.
     */
    public List<InventoryItem> getAllItems() {
        List<InventoryItem> items = new ArrayList<InventoryItem>();
        Cursor cursor = queryAllItems();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            InventoryItem item = cursorToItem(cursor);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryAllItems() {
        Cursor cursor = database.query(StoreSQLiteHelper.STORE_TABLE_NAME, allColumns, null, null,
                null, null, null);
        return cursor;
    }

    public boolean isClosed() {
        return database == null;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void empty() {
        database.delete(StoreSQLiteHelper.STORE_TABLE_NAME, null, null);
    }
}
