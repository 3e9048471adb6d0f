/*
 * Creates and opens minecraft.db with one skins table holding a file location, a last edit time, a
 * print permission flag and an autoincrement _id. Databases at version 1 are migrated by adding
 * the two newer columns.
 */
package com.telderix.skintoolkit.database.skins;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SkinSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "skins";
    public static final String COLUMN_SKIN_LOCATION = "location";
    public static final String COLUMN_SKIN_ID = "_id";
    public static final String COLUMN_SKIN_LAST_EDIT = "last_edit";
    public static final String COLUMN_SKIN_PRINT_PERMISSION = "print_permission";

    private static final String TAG = "MinecraftSQLiteHelper";
    private static final String DATABASE_NAME = "minecraft.db";

    /* Version 2 supports last_edit and print_permission fields. */
    private static final int VERSION = 2;

    /**
     * New installs get all four columns here; onUpgrade is only called for databases created at an
     * older version.
     */
    private static final String CREATE_SKIN_TABLE = "create table " + TABLE_NAME +
            "(" + COLUMN_SKIN_LOCATION + " text, " +
                  COLUMN_SKIN_LAST_EDIT + " integer, " +
                  COLUMN_SKIN_PRINT_PERMISSION + " integer, " +
            COLUMN_SKIN_ID + " integer primary key autoincrement);";

    public SkinSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_SKIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; existing rows get NULL in both new columns,
        // since these ALTER TABLE statements set no default.
        if (oldVersion == 1 && newVersion == 2) {
            database.execSQL("ALTER TABLE " + TABLE_NAME
                    + " ADD COLUMN "
                    + COLUMN_SKIN_LAST_EDIT + " INTEGER");
            database.execSQL("ALTER TABLE " + TABLE_NAME
                    + " ADD COLUMN "
                    + COLUMN_SKIN_PRINT_PERMISSION + " INTEGER");
        }
    }
}
