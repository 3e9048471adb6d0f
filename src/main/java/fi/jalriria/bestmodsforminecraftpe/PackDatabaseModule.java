package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fi.jalriria.EntityModels;
import fi.jalriria.appmodule.AppModule;

import io.requery.meta.Type;

import java.io.IOException;
import java.util.Collection;

/**
 * The packs catalogue's part of the database: the pack tables, seeded from the packs.sql.bin asset
 * (packs of every PackType with their image links, versions and sub-packs).
 */
public class PackDatabaseModule extends AppModule {
    @Override
    public Collection<Type<?>> getTables() {
        return EntityModels.EntityTypes.getTypes();
    }

    @Override
    public void onCreate(Context context, SQLiteDatabase db) {
        try {
            runScript(context.getAssets().open("packs.sql.bin"), db);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
