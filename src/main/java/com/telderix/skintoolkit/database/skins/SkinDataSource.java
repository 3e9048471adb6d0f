/*
 * Stores skins as rows of a local SQLite table and turns them back into Skin objects for the
 * SkinSource interface. With the Context constructor, open() must be called before any query and
 * close() afterwards, while the SQLiteDatabase constructor takes a handle that is already open.
 * Skins are addressed either by row id (get, update, delete) or by position in an unsorted query
 * of all rows (getSkinAt). When the table is empty, the count reports 1 and position 0 yields a
 * placeholder skin, so callers always have at least one skin to show.
 */
package com.telderix.skintoolkit.database.skins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinSource;

import java.util.ArrayList;
import java.util.List;

public class SkinDataSource implements SkinSource
{
    private static final String TAG = "MinecraftDataSource";

    /**
     * Passing null as the column list makes every query return all columns, which cursorToSkin
     * needs since it looks columns up by name.
     */
    public static final String[] allColumns = null;

    private SkinSQLiteHelper helper;
    private SQLiteDatabase database;

    public SkinDataSource(Context context)
    {
        helper = new SkinSQLiteHelper(context);
    }

    /**
     * Here helper stays null, so close() only drops the reference and leaves closing the handle to
     * whoever passed it in.
     */
    public SkinDataSource(SQLiteDatabase database)
    {
        this.database = database;
    }

    public void open()
    {
        database = helper.getWritableDatabase();
    }

    public void close()
    {
        if (helper != null)
        {
            helper.close();
        }
        database = null;
    }

    public Skin createSkin(String path)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SkinSQLiteHelper.COLUMN_SKIN_LOCATION, path);
        // insert returns -1 when the row cannot be written; the lookup below then finds no row
        // with id -1, and createSkin returns null.
        long id = database.insert(SkinSQLiteHelper.TABLE_NAME, null, contentValues);
        if (id == -1)
        {
            Log.d(TAG, "wat?");
        }
        Skin skin = getSkinById(id);
        return skin;
    }

    public Skin getSkinById(long skinId)
    {
        Skin skin = null;
        Cursor cursor = querySkinById(skinId);

        if (cursor.moveToFirst())
        {
            skin = cursorToSkin(cursor);
        }
        cursor.close();

        return skin;
    }

    private Cursor querySkinById(long skinId)
    {
        return database.query(SkinSQLiteHelper.TABLE_NAME, allColumns, SkinSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(skinId)}, null, null, null);
    }

    public void updateSkin(Skin skin)
    {
        ContentValues values = new ContentValues();
        values.put(SkinSQLiteHelper.COLUMN_SKIN_LOCATION, skin.getPath());
        values.put(SkinSQLiteHelper.COLUMN_SKIN_LAST_EDIT, skin.getLastEdit());
        // The flag is stored as 1 or 0; cursorToSkin reads back true only for 1.
        values.put(SkinSQLiteHelper.COLUMN_SKIN_PRINT_PERMISSION, skin.hasPrintPermission() ? 1 : 0);

        database.update(SkinSQLiteHelper.TABLE_NAME, values, SkinSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(skin.getId())});
    }

    public Cursor queryAllSkins()
    {
        return database.query(SkinSQLiteHelper.TABLE_NAME,
                allColumns, null, null, null, null, null);
    }

    private Skin querySkin(int position)
    {
        Cursor skinCursor = queryAllSkins();
        Skin skin;
        // Rows come back in no declared order, so a position is only stable while the table is
        // unchanged. Out of range, for example position 0 on an empty table, a placeholder with id
        // -1 and path character.png is returned.
        if (skinCursor.moveToPosition(position)) {
            skin = cursorToSkin(skinCursor);
            skinCursor.close();
        } else {
            skinCursor.close();
            skin = new Skin(-1);
            skin.setPath("character.png");
        }

        return skin;
    }

    public Skin cursorToSkin(Cursor skinCursor) {
        long skinId = (skinCursor.getLong(skinCursor.getColumnIndex(SkinSQLiteHelper.COLUMN_SKIN_ID)));
        String skinLocation = (skinCursor.getString(skinCursor.getColumnIndex(SkinSQLiteHelper.COLUMN_SKIN_LOCATION)));
        long lastEdit = (skinCursor.getLong(skinCursor.getColumnIndex(SkinSQLiteHelper.COLUMN_SKIN_LAST_EDIT)));
        boolean hasPrintPermission = (skinCursor.getInt(skinCursor.getColumnIndex(SkinSQLiteHelper.COLUMN_SKIN_PRINT_PERMISSION)) == 1);

        Skin skin = new Skin(skinId);
        skin.setPath(skinLocation);
        skin.setLastEdit(lastEdit);
        skin.setHasPrintPermission(hasPrintPermission);

        return skin;
    }

    public void deleteSkin(long skinId) {
        database.delete(SkinSQLiteHelper.TABLE_NAME, SkinSQLiteHelper.COLUMN_SKIN_ID + "=?", new String[]{Long.toString(skinId)});
    }

    public void deleteSkin(Skin skin) {
        deleteSkin(skin.getId());
    }

    public boolean isClosed() {
        return database == null;
    }

    @Override
    public int getNumberOfSkins() {
        Cursor skinCursor = queryAllSkins();

        int nSkins = skinCursor.getCount();
        skinCursor.close();

        if (nSkins == 0) {
            nSkins = 1;
            /* At this point at least default skin will be available.
            We are adding it anyway so we'll return 1 if there's 0 skins. */
        }

        return nSkins;
    }

    @Override
    public List<Skin> getSkins() {
        List<Skin> skins = new ArrayList<Skin>();
        Cursor skinCursor = queryAllSkins();
        // On an empty table the cursor starts after the last row, so the loop does not run and the
        // list is empty; unlike getNumberOfSkins, no placeholder is added.
        skinCursor.moveToFirst();
        while (!skinCursor.isAfterLast()) {
            Skin skin = cursorToSkin(skinCursor);
            skins.add(skin);
            skinCursor.moveToNext();
        }
        skinCursor.close();

        return skins;
    }

    @Override
    public int indexOfSkin(Skin skin) {
        /*
            TODO: fix me, this may not work always, because of deletes..
            Let's throw exception until this issue is resolved.
         */
        throw new RuntimeException("not implemented, would use rowid field..");
    }

    @Override
    public Skin getSkinAt(int position) {
        return querySkin(position);
    }
}
