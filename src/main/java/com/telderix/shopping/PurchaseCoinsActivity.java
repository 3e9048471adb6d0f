package com.telderix.shopping;

import android.os.Bundle;
import android.widget.TextView;

import com.telderix.skintoolkit.R;

/**
 * The coin store, opened because a number of coins (extra NUMBER_OF_COINS_NEEDED) is missing.
 */
public class PurchaseCoinsActivity extends CoinStoreActivity {
    public static final String NUMBER_OF_COINS_NEEDED = "NUMBER_OF_COINS_NEEDED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.coin_store_message)).setText(
                getString(R.string.coins_needed, getIntent().getIntExtra(NUMBER_OF_COINS_NEEDED, 0)));
    }
}
