package com.telderix.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows an offer screen (the target intent) without ads and hands its answer back to the caller.
 */
public class AdPurchaseActivity extends AdActivity {
    private static final String TARGET_INTENT = "TARGET_INTENT";
    private static final int REQUEST_CODE_TARGET = 7390;

    public static Intent createIntent(Context context, Intent target) {
        Intent intent = new Intent(context, AdPurchaseActivity.class);
        intent.putExtra(TARGET_INTENT, target);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(TARGET_INTENT), REQUEST_CODE_TARGET);
        }
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TARGET) {
            setResult(resultCode, data);
            finish();
        }
    }
}
