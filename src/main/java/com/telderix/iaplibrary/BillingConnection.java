package com.telderix.iaplibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * A connection to the store app's billing service. Without the store app the connection fails.
 */
public class BillingConnection {
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    public BillingConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    public IInAppBillingService getService() {
        return service;
    }

    public void connect(final BillingConnectionListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    disconnect();
                    listener.onConnectionFailed();
                } else {
                    listener.onConnected(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        boolean bound = false;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            serviceConnection = null;
            listener.onConnectionFailed();
        }
    }

    public void disconnect() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
    }
}
