package com.telderix.skintoolkit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The skin toolkit's SQLite database: skins, their categories and the store items (coins and
 * bought items, by sku).
 */
public class SkinToolkitDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "skintoolkit.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "SkinToolkitDatabase";

    private SQLiteDatabase database;

    public SkinToolkitDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE skins (_id INTEGER PRIMARY KEY AUTOINCREMENT, location TEXT NOT NULL, "
                + "last_edit INTEGER NOT NULL DEFAULT 0, print_permission INTEGER NOT NULL DEFAULT 0, "
                + "category_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "is_user_created INTEGER NOT NULL DEFAULT 0, featured INTEGER NOT NULL DEFAULT 0, "
                + "ranking INTEGER NOT NULL DEFAULT 0, value INTEGER NOT NULL DEFAULT 0, legacy_sku TEXT, "
                + "release_date TEXT NOT NULL DEFAULT '1970-01-01', category_type INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, sku TEXT NOT NULL UNIQUE, "
                + "count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isClosed() {
        return database == null || !database.isOpen();
    }

    public void open() {
        database = getWritableDatabase();
    }

    private SQLiteDatabase db() {
        if (isClosed()) {
            open();
        }
        return database;
    }

    public long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return db().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table, values, selection, selectionArgs);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    /**
     * Copies the database file into the given folder.
     */
    public void exportTo(File folder) {
        File source = new File(db().getPath());
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, DATABASE_NAME))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Export failed", e);
        }
    }
}
