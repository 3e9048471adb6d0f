package com.telderix.iaplibrary;

import android.content.Context;

/**
 * What the billing calls name: the billing API version and this app's package.
 */
public class BillingSetup {
    public static final int API_VERSION = 3;
    private final String packageName;

    private BillingSetup(String packageName) {
        this.packageName = packageName;
    }

    public static BillingSetup create(Context context) {
        return new BillingSetup(context.getPackageName());
    }

    public String getPackageName() {
        return packageName;
    }
}
