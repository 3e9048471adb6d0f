/*
 * Inventory screen that gives the application's billing service first claim on every activity
 * result and hands only unclaimed results to the parent class.
 */
package fi.jalriria.adhost;

import android.content.Intent;

import fi.jalriria.inventoryactivity.InventoryActivity;

public class AdInventoryActivity extends InventoryActivity {
    public AdAwareApplication getAdApplication() {
        // This cast throws a ClassCastException if the running application is not an
        // AdAwareApplication.
        return (AdAwareApplication) getApplication();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean hadEffect = getAdApplication().getBillingService().handleActivityResult(requestCode, resultCode, data);
        if (!hadEffect) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
