/*
 * Base activity for the app's screens, adding a toolbar, a banner ad, a EULA gate and a periodic
 * rate-app prompt on top of AdActivity. Views are bound in onPostCreate, and the toolbar and ad
 * are set up only when the layout contains them. Each onResume first checks the EULA flag in
 * preferences. While the flag is unset, the EULA screen is launched and nothing else happens, and
 * a cancelled EULA result closes the activity. Once the EULA is accepted, the banner loads and the
 * rating dialog may appear, with its answer arriving through onDialogResult.
 */
package com.telderix.skintoolkit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telderix.ads.AdActivity;
import com.telderix.dialogs.listeners.DialogResultListener;
import com.telderix.dialogs.builders.ConfirmDialogBuilder;
import com.telderix.dialogs.builders.DialogBuilder;
import com.telderix.shopping.rating.AppRater;
import com.telderix.skintoolkit.eula.EulaActivity;

public class MinecraftActivity extends AdActivity implements DialogResultListener {

    private static final String AD_UNIT_HIGH = "YOUR_PRIMARY_AD_UNIT_ID";
    private static final String AD_UNIT_LOW = "YOUR_SECONDARY_AD_UNIT_ID";
    private static final double ADS_LOW_PROBABILITY = 0.1;

    private static final int REQUEST_CODE_SHOW_EULA = 7390;
    private static final int REQUEST_CODE_RATE_APP = 7390;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.ad_wrapper)
    LinearLayout adWrapper;

    private AdView adView;

    /**
     * Returns true when it had to launch the EULA screen, which tells onResume to skip the ad and
     * the rating prompt on this pass. The flag defaults to false, so a fresh install always sees
     * the EULA.
     */
    private boolean showEulaIfNotAccepted() {
        if (!preferences.getBoolean("EULA_ACCEPTED_KEY", false)) {
            Intent intent = new Intent(this, EulaActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SHOW_EULA);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("current_activity", getClass().getName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so any setContentView that a subclass calls in its own
        // onCreate after super.onCreate has already happened when the views are looked up.
        ButterKnife.bind(this);

        // Show the ToolBar if available
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_launcher);
        }

        // The AdView is created in code and added to the wrapper, so its unit id can be picked
        // separately for each activity instance.
        if (adWrapper != null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(pickAdUnitId());
            adWrapper.addView(adView);
        }

    }

    // Roughly one banner in ten uses the secondary ad unit
    private String pickAdUnitId() {
        // Math.random() returns a value in [0, 1), so any draw below 0.1 selects the secondary
        // unit.
        if (Math.random() < ADS_LOW_PROBABILITY) {
            return AD_UNIT_LOW;
        } else {
            return AD_UNIT_HIGH;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ad is requested on every resume, not only the first, so returning to the activity
        // loads the banner again.
        if (!showEulaIfNotAccepted()) {
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                adView.loadAd(adRequest);
            }
            if (!AppRater.isPromptDisabled(preferences)) {
            }

            if (shouldShowRatePrompt()) {
                ConfirmDialogBuilder confirmDialog = ((ConfirmDialogBuilder) DialogBuilder.createBuilder(this, getSupportFragmentManager())
                        .setTitle(getString(R.string.rate_app_dialog_title))
                        .setMessage(getString(R.string.rate_app_dialog_message))
                        .setPositiveButtonText(getString(R.string.rate_app_rate_now_button))
                        .setNeutralButtonText(getString(R.string.rate_app_dialog_never_button))
                        .setNegativeButtonText(getString(R.string.rate_app_no_button))
                        .setRequestCode(REQUEST_CODE_RATE_APP));
                confirmDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHOW_EULA) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    public boolean shouldShowRatePrompt() {
        // Example: launch counts 0 to 49 never prompt, and from 50 on only multiples of 100 do.
        // The first prompt therefore comes at launch 100, then 200, and no prompt appears once it
        // has been disabled.
        return !AppRater.isPromptDisabled(preferences) && !isBelowLaunchThreshold() && getLaunchCount() % 100 == 0;
    }

    public boolean isBelowLaunchThreshold() {
        return getLaunchCount() < 50;
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode) {
        boolean handled = false;
        if (requestCode == REQUEST_CODE_RATE_APP) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                AppRater.rateApp(this);
                AppRater.disablePrompt(preferences);
            } else if (resultCode == DialogInterface.BUTTON_NEUTRAL) {
                AppRater.disablePrompt(preferences);
            }
        }
        return handled;
    }
}
