package com.telderix.shopping;

import android.os.Bundle;
import android.view.View;

import com.telderix.ads.AdActivity;
import com.telderix.skintoolkit.R;

/**
 * What the full version gives. Answers RESULT_OK when the user wants to buy it.
 */
public class FullVersionPerksActivity extends AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_version_perks);
        setResult(RESULT_CANCELED);
        findViewById(R.id.perks_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.perks_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }
}
