/*
 * Supplies the database setup for skin data: the entity tables, schema version 1, and an onCreate
 * that runs the bundled asset script against the new database through runScript.
 */
package fi.jalriria.skindata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fi.jalriria.EntityModels;
import fi.jalriria.appmodule.AppModule;

import io.requery.meta.Type;

import java.io.IOException;
import java.util.Collection;

public class SkinDatabaseModule extends AppModule {
    @Override
    public Collection<Type<?>> getTables() {
        return EntityModels.EntityTypes.getTypes();
    }

    @Override
    public void onCreate(Context context, SQLiteDatabase db) {
        try {
            runScript(
                    context.getAssets().open("skins.sql.bin"),
                    db
            );
        } catch (IOException e) {
            // If the asset cannot be opened or read, the error is only printed and onCreate
            // returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
