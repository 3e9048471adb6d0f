/*
 * Declares the purchase database's tables as the entity types from EntityModels, reports schema
 * version 0, and does no extra work when the database is created.
 */
package fi.jalriria.purchases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fi.jalriria.EntityModels;
import fi.jalriria.appmodule.AppModule;

import io.requery.meta.Type;

import java.util.Collection;

public class PurchaseDatabaseModule extends AppModule {

    @Override
    public Collection<Type<?>> getTables() {
        return EntityModels.EntityTypes.getTypes();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onCreate(Context context, SQLiteDatabase db) {

    }
}
