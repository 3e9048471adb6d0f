/*
 * Creates and opens import.db, whose single table holds one row per queued import with a name, an
 * integer update type and an autoincrement _id.
 */
package com.telderix.skintoolkit.database.skins;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SkinImportSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "import";
    public static final String COLUMN_SKIN_NAME = "name";
    public static final String COLUMN_SKIN_ID = "_id";
    public static final String COLUMN_UPDATE_TYPE = "update_type";

    private static final String TAG = "SkinImportSQLiteHelper";
    private static final String DATABASE_NAME = "import.db";
    private static final int VERSION = 1;
    private static final String CREATE_SKIN_TABLE = "create table " + TABLE_NAME +
            "(" + COLUMN_SKIN_NAME + " text, " +
            COLUMN_UPDATE_TYPE + " integer, " +
            COLUMN_SKIN_ID + " integer primary key autoincrement);";

    public SkinImportSQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL(CREATE_SKIN_TABLE);
    }

    /**
     * With VERSION at 1 no upgrade step exists; raising VERSION without filling this in leaves the
     * existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
