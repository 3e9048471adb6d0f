/*
 * Application base that owns the requery entity store, the purchase store and the billing service,
 * and sets up crash reporting at start-up. onCreate starts Crashlytics first and then builds the
 * purchase store, which creates the data store through getDataStore. It then starts billing with
 * the premium SKUs from config and calls super.onCreate last. The schema combines the subclass's
 * modules with the module-tracking and purchase tables, and its version is derived from those
 * modules. DatabaseOpenHelper records modules and runs per-step SQL asset scripts on upgrade.
 */
package fi.jalriria.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.core.CrashlyticsListener;

import fi.jalriria.ads.AdApplication;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigUpdateWorker;
import fi.jalriria.adproviders.AdProviderHolder;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.appmodule.AppModule;
import fi.jalriria.appmodule.ModuleDatabase;
import fi.jalriria.appmodule.ModuleEntity;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.purchase2.BillingService;
import fi.jalriria.purchases.PurchaseDatabaseModule;
import fi.jalriria.purchases.PurchaseStoreImpl;
import fi.jalriria.purchases.StoreProvider;

import io.fabric.sdk.android.Fabric;
import io.requery.Persistable;
import io.requery.android.sqlite.DatabaseSource;
import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;
import io.requery.meta.Type;
import io.requery.sql.EntityDataStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class DataStoreApplication extends AdApplication implements DatabaseProvider, StoreProvider {

    /**
     * Created lazily by getDataStore and reused afterwards.
     */
    private EntityDataStore<Persistable> dataStore;

    /**
     * Assigned together with dataStore in getDataStore.
     */
    protected DatabaseSource openHelper;

    private BillingService billingClient;


    @Override
    public BillingService getBillingService() {
        return billingClient;
    }

    @Override
    public Map<AdConfig.AdType, AdSdk> createAds() {
        // Providers are built with the purchase store that onCreate assigns.
        return AdProviderHolder.getInstance().createProviders( settings );
    }

    /**
     * Registers the entities of every module from getModules, plus the module and purchase tables,
     * in one model named after the database.
     */
    public EntityModel buildModel() {
        EntityModelBuilder builder = new EntityModelBuilder( getDatabaseName() );
        List<Type> entities = new ArrayList<>();
        List<AppModule> modules = getModules();
        modules.add( new ModuleDatabase() );
        modules.add( new PurchaseDatabaseModule() );
        for ( AppModule module : modules ) {
            entities.addAll( module.getTables() );
        }
        for ( Type entity : entities ) {
            builder.addType( entity );
        }
        return builder.build();
    }

    public abstract List<AppModule> getModules();

    private PurchaseStoreImpl settings;

    @Override
    public void onCreate() {
        Crashlytics.Builder crashlyticsBuilder = new Crashlytics.Builder();
        CrashlyticsCore.Builder coreBuilder = new CrashlyticsCore.Builder();
        // After a crash in the previous run, the ad config is reset from the bundled asset and
        // LAST_AD_UPDATE_MS is stored as now plus 86,400,000 ms (24*60*60*1000, one day).
        coreBuilder.listener( new CrashlyticsListener() {
            @Override
            public void crashlyticsDidDetectCrashDuringPreviousExecution() {
                Log.d( "MainApplication", "Crashed last time, loading adconfig from assets ;o" );
                AdConfigUpdateWorker.saveAssetConfig( DataStoreApplication.this );
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( DataStoreApplication.this );
                {
                    preferences.edit().putLong( "LAST_AD_UPDATE_MS", System.currentTimeMillis() + 24 * 60 * 60 * 1000 ).apply();
                }
            }
        } );
        coreBuilder.disabled( false );
        crashlyticsBuilder.core( coreBuilder.build() );
        // Crash reporting is started before the stores and billing are built.
        Fabric.with( this, crashlyticsBuilder.build() );


        // getDataStore creates the entity store here on first use.
        settings = new PurchaseStoreImpl( getDataStore(), PreferenceManager.getDefaultSharedPreferences( this ) );


        ArrayList<String> skus = new ArrayList<String>() {{
            addAll( getConfig().getAllPremiumSkus() );
        }};
        billingClient = IntentFactoryProvider.getFactory().createBillingService( this, skus );
        // Billing receives the purchase store, so settings must be assigned before this call.
        billingClient.launchPurchaseFlow( this, settings );

        // The parent's onCreate runs only after crash reporting, the stores and billing are set
        // up.
        super.onCreate();
    }


    @Override
    public PurchaseStoreImpl getPurchaseStore() {
        return settings;
    }

    @Override
    public EntityDataStore<Persistable> getDataStore() {
        if ( dataStore == null ) {
            Log.d( "MainApplication", "Creating datastore" );
            // Version is 5 plus the offset plus each module's version; e.g. an offset of 0 with
            // modules at versions 1 and 2 gives 8, so raising any module version leads to
            // onUpgrade.
            int schemaVersion = 5 + getSchemaVersionOffset();
            for ( AppModule module : getModules() ) {
                schemaVersion += module.getVersion();
            }
            openHelper = new DatabaseOpenHelper( this, buildModel(), getDatabaseName(), schemaVersion );
            dataStore = new EntityDataStore<>( openHelper.getConfiguration() );

            // Hook for subclasses, called once right after the store is built.
            onDataStoreCreated();
        }
        return dataStore;
    }

    protected int getSchemaVersionOffset() {return 0;}

    protected void onDataStoreCreated() {

    }

    private boolean runMigrationScript( SQLiteDatabase db, int fromVersion, int toVersion ) {
        // e.g. a step from 6 to 7 looks for the asset 6_to_7.sql.bin at the assets root; Locale.US
        // keeps the digits ASCII.
        String fileName = String.format( Locale.US, "%d_to_%d.sql.bin", fromVersion, toVersion );
        try {
            // A missing file or an IOException gives false; otherwise the result of
            // AppModule.runScript is returned.
            if ( Arrays.asList( getAssets().list( "" ) ).contains( fileName ) ) {
                return AppModule.runScript( getAssets().open( fileName ), db );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tracks each module by class name in the module table. A new module gets onCreate and a new
     * row. An existing one whose stored version differs gets onCreate again and has its version
     * updated. An unchanged one is left alone.
     */
    private void syncModules( SQLiteDatabase db ) {
        for ( AppModule module : getModules() ) {
            String name = module.getClass().getName();
            Cursor cursor = db.query( ModuleEntity.TYPE.getName(), null, ModuleEntity.NAME.getName() + "=?", new String[]{name}, null, null, null );
            try {
                ContentValues values = new ContentValues();
                values.put( ModuleEntity.NAME.getName(), name );
                values.put( ModuleEntity.VERSION.getName(), module.getVersion() );

                if ( cursor.moveToFirst() ) {
                    long id = cursor.getLong( cursor.getColumnIndexOrThrow( ModuleEntity.ID.getName() ) );
                    if ( cursor.getInt( cursor.getColumnIndexOrThrow( ModuleEntity.VERSION.getName() ) ) != module.getVersion() ) {
                        module.onCreate( getApplicationContext(), db );
                        db.update( ModuleEntity.TYPE.getName(), values, ModuleEntity.ID.getName() + "=?", new String[]{Long.toString( id )} );
                    }
                } else {
                    module.onCreate( getApplicationContext(), db );
                    db.insert( ModuleEntity.TYPE.getName(), null, values );
                }
            } finally {
                // Closed in finally so the cursor is released even if a module's onCreate throws.
                cursor.close();
            }
        }
    }

    protected abstract String getDatabaseName();

    public class DatabaseOpenHelper extends DatabaseSource {
        public DatabaseOpenHelper( Context context, EntityModel model, String name, int version ) {
            super( context, model, name, version );
        }

        @Override
        public void onCreate( SQLiteDatabase db ) {
            // The parent creates the model's tables, including the module table that syncModules
            // queries, before modules are recorded.
            super.onCreate( db );
            syncModules( db );
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
            super.onUpgrade( db, oldVersion, newVersion );
            syncModules( db );
            // One script per version step: from 3 to 5 it runs 3_to_4 then 4_to_5, because
            // oldVersion++ is evaluated before the second argument; a missing script is skipped.
            while ( oldVersion < newVersion ) {
                runMigrationScript( db, oldVersion++, oldVersion );
            }
        }
    }
}
