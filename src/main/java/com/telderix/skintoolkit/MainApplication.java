package com.telderix.skintoolkit;

import fi.jalriria.appmodule.AppModule;
import fi.jalriria.database.DataStoreApplication;
import fi.jalriria.skindata.SkinDatabaseModule;

import com.telderix.skintoolkit.networking.NetworkClientProvider;
import com.telderix.skintoolkit.networking.RequestManager;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: the database with the skin module on top of the ad, billing and purchase
 * store set up by DataStoreApplication.
 */
public class MainApplication extends DataStoreApplication implements NetworkClientProvider {
    private final RequestManager requestManager = new RequestManager();
    private OkHttpClient networkClient;

    /**
     * The requests that outlive a screen (the categories' freshness check, skin fetches).
     */
    public RequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    public synchronized OkHttpClient getNetworkClient() {
        if (networkClient == null) {
            networkClient = new OkHttpClient();
        }
        return networkClient;
    }

    /**
     * No Play licence key ships with the app. Billing then runs without signature checks, and
     * nothing counts as paid unless Play reports the purchase.
     */
    @Override
    public String getStoreKey() {
        return null;
    }

    /**
     * A new list on every call, because DataStoreApplication.buildModel adds its own modules to it.
     */
    @Override
    public List<AppModule> getModules() {
        List<AppModule> modules = new ArrayList<>();
        modules.add(new SkinDatabaseModule());
        modules.add(new fi.jalriria.bestmodsforminecraftpe.PackDatabaseModule());
        return modules;
    }

    @Override
    protected String getDatabaseName() {
        return "skintoolkit";
    }
}
