/*
 * Configures the module database: it supplies every entity type listed in EntityModels as a table,
 * adds no step on creation, and reports schema version 0.
 */
package fi.jalriria.appmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fi.jalriria.EntityModels;

import io.requery.meta.Type;

import java.util.Collection;

/**
 * App Database configuration for Module
 */
public class ModuleDatabase extends AppModule {

    @Override
    public Collection<Type<?>> getTables() {
        return EntityModels.EntityTypes.getTypes();
    }

    @Override
    public void onCreate(Context context, SQLiteDatabase db) {

    }

    @Override
    public int getVersion() {
        return 0;
    }
}
