/*
 * Adds a coin balance item to the action bar of an InventoryActivity and opens the shop when it is
 * tapped. While the activity is resumed, a purchase store listener refreshes the balance on the UI
 * thread when the generic item count changes. It also relays every store event to the subclass
 * listeners in listeners2. A back press first closes a resumed ShopFragment and only falls through
 * to the default behaviour when none is shown.
 */
package fi.jalriria.coins;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import fi.jalriria.inventoryactivity.InventoryActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.play_iap.Menu2;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseStoreImpl;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.shop.ShopFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CoinMenuActivity extends InventoryActivity {

    /**
     * Subclass listeners that receive each store event relayed by balanceListener. They hear
     * nothing while the activity is paused, because balanceListener is registered only between
     * onResume and onPause.
     */
    protected List<PurchaseStore.Listener> listeners2 = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why the listener and
     * onResume check it before refreshing.
     */
    protected MenuItem coinsItem;

    private PurchaseStore.Listener balanceListener = new PurchaseStore.Listener() {
        @Override
        public void onItemsChanged(PurchaseType type, int id, int oldAmount) {
            if(type == PurchaseType.GENERIC && id == PurchaseStoreImpl.GENERIC_ID && coinsItem != null) {
                // The view update is posted with runOnUiThread so it runs on the main thread,
                // whatever thread delivers the store callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCoinsView(coinsItem);
                    }
                });
            }
            for(PurchaseStore.Listener listener : listeners2) {
                listener.onItemsChanged(type, id, oldAmount);
            }
        }

        @Override
        public void onSubscriptionsChanged(Set<String> purchases) {
            for(PurchaseStore.Listener listener : listeners2) {
                listener.onSubscriptionsChanged(purchases);
            }
        }
    };

    /**
     * Routes clicks on the whole action view to onOptionsItemSelected, which opens the shop. It
     * then writes the generic count into coins_text and into the item title. The count uses the
     * default locale with no grouping, so 1250 coins shows as 1250, not 1,250.
     */
    protected void updateCoinsView(final MenuItem item) {
        LinearLayout layout = (LinearLayout) item.getActionView();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        TextView text = (TextView) layout.findViewById(R.id.coins_text);
        int coins = getPurchaseStore().getGenericCount();
        String amount = String.format(Locale.getDefault(), "%d", coins);
        if(text != null) {
            text.setText(amount);
        }
        if(item != null) {
            item.setTitle(amount);
        }
    }

    @Override
    @SuppressWarnings("RestrictedApi")
    public void onBackPressed() {
        boolean onBackPressedProcessed = false;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragmentList) {
            // A ShopFragment counts as shown only when it is at least RESUMED. Each such fragment
            // is dismissed and the back press is consumed; with none, the default back handling
            // runs.
            if(fragment instanceof ShopFragment && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                onBackPressedProcessed = true;
                ((ShopFragment)fragment).dismiss();
            }
        }
        if(!onBackPressedProcessed) {
            super.onBackPressed();
        }
    }

    /**
     * Hook for subclasses: the returned value sets the coin item's visibility each time the
     * options menu is created.
     */
    public boolean isCoinsVisible() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Menu2.coin_menu, menu);
        // The inflated menu must contain the coins item. Its count is written before its
        // visibility is set.
        coinsItem = menu.findItem(R.id.coins);
        updateCoinsView(coinsItem);
        coinsItem.setVisible(isCoinsVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.coins) {
            // Show shop
            ShopFragment.newInstance().show4(CoinMenuActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPurchaseStore().removeListener(balanceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering after super.onResume and removing in onPause limits balance refreshes to the
        // foreground. The explicit refresh catches changes made while paused.
        getPurchaseStore().addListener(balanceListener);
        if(coinsItem != null) {
            updateCoinsView(coinsItem);
        }
    }
}
