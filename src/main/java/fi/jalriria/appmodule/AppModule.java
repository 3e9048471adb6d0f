package fi.jalriria.appmodule;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.requery.meta.Type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

/**
 * A part of the app database: the entity types it needs, its version (added to the schema
 * version) and the work to do when its row in the Module table is created or its version changes.
 */
public abstract class AppModule {

    public abstract Collection<Type<?>> getTables();

    public abstract int getVersion();

    public abstract void onCreate(Context context, SQLiteDatabase db);

    /**
     * Runs an SQL script, one statement per line (blank lines and "--" comments are skipped), in
     * one transaction. Returns false, with nothing applied, when a statement fails.
     */
    public static boolean runScript(InputStream in, SQLiteDatabase db) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        db.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("--")) {
                    continue;
                }
                db.execSQL(line);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Log.e("AppModule", "Script failed", e);
            return false;
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
