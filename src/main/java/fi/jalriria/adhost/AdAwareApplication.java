/*
 * Abstract application base whose subclasses must supply a billing service and a store key string.
 */
package fi.jalriria.adhost;

import fi.jalriria.app.MultiDexApplication;
import fi.jalriria.purchase2.BillingService;

public abstract class AdAwareApplication extends MultiDexApplication {

    public abstract BillingService getBillingService();

    public abstract String getStoreKey();
}
