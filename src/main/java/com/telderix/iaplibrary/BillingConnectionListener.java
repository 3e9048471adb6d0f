package com.telderix.iaplibrary;

import com.android.vending.billing.IInAppBillingService;

public interface BillingConnectionListener {
    void onConnectionFailed();

    void onConnected(IInAppBillingService service);
}
