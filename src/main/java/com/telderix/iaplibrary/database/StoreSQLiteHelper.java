/*
 * Defines the single store table, the database file at version 1, and the column name constants
 * that the data source uses in every query. SQLiteOpenHelper calls onCreate the first time the
 * file is opened, and the table is created there.
 */
package com.telderix.iaplibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "MinecraftSQLiteHelper";

    private static final String DATABASE_NAME = "store.db";
    private static final int VERSION = 1;

    public static final String STORE_TABLE_NAME = "store";
    public static final String COLUMN_ITEM_NAME = "name";
    public static final String COLUMN_OWNED_COUNT = "count";
    public static final String COLUMN_ITEM_ID = "_id";

    /**
     * _id is an autoincrement primary key, so ids are not reused after deletes; name has no unique
     * constraint, so SQL itself allows duplicate names.
     */
    private static final String CREATE_STORE_TABLE = "create table "
            + STORE_TABLE_NAME + "(" + COLUMN_ITEM_NAME + " text, " + COLUMN_OWNED_COUNT
            + " integer, " + COLUMN_ITEM_ID + " integer primary key autoincrement);";

    public StoreSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_STORE_TABLE);
    }

    /**
     * With VERSION at 1 this is not reached; raising VERSION would call it, and it does nothing,
     * so the existing table stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
