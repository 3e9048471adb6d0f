package fi.jalriria.purchases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fi.jalriria.EntityModels;
import fi.jalriria.appmodule.AppModule;

import io.requery.meta.t;

import java.util.Collection;

/**
 * Contributes the purchase entity types to the app database.
 */
public class PurchaseDatabaseModule extends AppModule {

    @Override
    public Collection<t<?>> getEntityTypes() {
        return EntityModels.EntityTypes.a();
    }

    @Override
    public int getDatabaseVersion() {
        // Version 0, and creating the database runs no extra setup here.
        return 0;
    }

    @Override
    public void onCreateDatabase(Context context, SQLiteDatabase db) {

    }
}
