/*
 * Runs a runtime-permission flow for the permission names passed in the launch intent and finishes
 * with RESULT_OK only when all of them are granted. onCreate pairs each permission with its
 * explanation text, then requestPermissions shows a rationale dialog, asks the system for the
 * missing permissions, or finishes at once if none are missing. Request code 7391 marks a first
 * attempt and 7392 a second one; a denial on the second attempt cancels. A first-attempt denial
 * where the system no longer offers a rationale shows a dialog offering the app settings.
 * explanationShown decides what the dialog's positive button does and survives recreation.
 */
package fi.jalriria.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.play_iap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity implements AlertDialogFragment.ChoiceListener {

    private static String PERMISSIONS_KEY = "PERMISSIONS";
    private static String EXPLANATIONS_KEY = "PERMISSION_EXPLANATIONS_ID";
    private static String EXPLANATION_SHOWN_KEY = "PERMISSION_EXPLANATION_SHOWN";

    private String[] permissionKeys;
    private String[] explanationIds;
    /**
     * Explanation text keyed by permission; the values are appended directly to the dialog
     * message.
     */
    private Map<String, String> explanations;
    /**
     * True while the dialog on screen is the rationale, so OK re-requests; false for the settings
     * dialog, so OK opens settings.
     */
    private boolean explanationShown;

    /**
     * Checks each requested permission in order and returns those not yet granted; an empty list
     * means all are granted.
     */
    private List<String> findMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();

        for (int i = 0; i < permissionKeys.length; i++) {
            String permission = permissionKeys[i];

            boolean missing =
                    ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            logEvent(permissionKeys, "had_permissions", missing);
            if (missing) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Opens this app's system details page in a separate task that is kept out of the back stack
     * and the recents list.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Adds one explanation line per missing permission for which the system says a rationale
     * should be shown. An empty result means no rationale is due, for example on a first-ever
     * request.
     */
    private StringBuilder buildExplanationText(List<String> missingPermissions) {
        StringBuilder missingPermissionExplanation = new StringBuilder();
        for (String permission : missingPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                missingPermissionExplanation.append(explanations.get(permission))
                        .append('\n');
            }
        }
        return missingPermissionExplanation;
    }

    /**
     * noExplanation skips the rationale dialog and tags the request 7392, so a further denial ends
     * the flow instead of looping. Example: first pass with rationale text shows the dialog; OK
     * calls requestPermissions(true), which prompts with code 7392.
     */
    private void requestPermissions(boolean noExplanation) {
        List<String> missingPermissions = findMissingPermissions();
        StringBuilder explanationText = buildExplanationText(missingPermissions);
        if (!noExplanation && explanationText.length() > 0) {
            logEvent(permissionKeys, "show_rationale", true);
            AlertDialogFragment.newInstance(explanationText.toString(),
                    getString(R.string.ok))
                    .show(this);
            explanationShown = true;
        } else if (missingPermissions.size() > 0) {
            logEvent(permissionKeys, "request_missing_permissions", true);
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(
                    new String[missingPermissions.size()]),
                    noExplanation ? 7392 : 7391);
        } else {
            logEvent(permissionKeys, "has_all_permissions", true);
            // Nothing missing: the activity finishes with RESULT_OK and no system prompt appears.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onNegative(boolean[] checkedItems) {
        logEvent(permissionKeys, "user_disagreed_with_explanation", true);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Intent launch = getIntent();
        permissionKeys = launch.getStringArrayExtra(PERMISSIONS_KEY);
        explanationIds = launch.getStringArrayExtra(EXPLANATIONS_KEY);

        explanations = new HashMap<>();
        // Pairs the arrays by index over the explanations' length, so permissionKeys must be at
        // least that long; any later permissions get no explanation.
        for (int i = 0; i < explanationIds.length; i++) {
            explanations.put(permissionKeys[i], explanationIds[i]);
        }
        // Only a fresh start begins the request; after recreation a dialog or system prompt is
        // already pending, so only the flag is restored.
        if (savedInstanceState == null) {
            requestPermissions(false);
        } else {
            explanationShown = savedInstanceState.getBoolean(EXPLANATION_SHOWN_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXPLANATION_SHOWN_KEY, explanationShown);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results with other request codes are ignored.
        if (requestCode == 7391 || requestCode == 7392) {
            boolean allGranted = false;
            boolean permissionPermanentlyDenied = false;
            boolean alreadyTriedOnce = requestCode == 7392;

            // An empty result array, as when the prompt is interrupted, leaves allGranted false
            // and counts as a denial.
            if (grantResults.length > 0) {
                allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        // No rationale after a denial means the system will not show the prompt
                        // again for that permission. Only the first denied permission is checked
                        // before the loop stops.
                        permissionPermanentlyDenied
                                = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        break;
                    }
                }
            }
            // Only a first-attempt denial gets a second chance: rationale still available means
            // re-request as 7392; otherwise the settings dialog. Any denial on 7392 ends
            // cancelled.
            if (!allGranted && !alreadyTriedOnce) {
                if (permissionPermanentlyDenied) {
                    List<String> missingPermissions = findMissingPermissions();
                    StringBuilder explanationText = buildExplanationText(missingPermissions);

                    // Cleared so the dialog's OK button opens app settings instead of requesting
                    // again.
                    explanationShown = false;
                    AlertDialogFragment.newInstance(explanationText.append("\n")
                                    .append(getString(R.string
                                            .would_you_like_to_open_your_permission_settings))
                                    .toString(),
                            getString(R.string.ok),
                            getString(R.string.cancel))
                            .show(this);
                } else {
                    logEvent(permissionKeys, "missing_permissions_requesting_again", true);
                    requestPermissions(true);
                }
            } else {
                if (allGranted) {
                    logEvent(permissionKeys, "granted_all_permissions", true);
                    setResult(RESULT_OK);
                } else {
                    logEvent(permissionKeys, "missing_permissions_alrady_requested_twice", true);
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        }
    }

    /**
     * Builds the launch intent; the two arrays must line up by index, and both are read without
     * null checks in onCreate.
     */
    public static Intent createIntent(Context context,
                                      String[] permissionKeys, String[] permissionExplanationIds) {
        Intent intent = new Intent(context, PermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray(PERMISSIONS_KEY, permissionKeys);
        bundle.putStringArray(EXPLANATIONS_KEY, permissionExplanationIds);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Each call sends one "permission_event" carrying the key array, the event type and the
     * success flag.
     */
    public void logEvent(String[] permissionKeys, String key, boolean success) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putStringArray("permission_keys", permissionKeys);
        bundle.putString("event_type", key);
        bundle.putBoolean("success", success);
        mFirebaseAnalytics.logEvent("permission_event", bundle);
    }

    @Override
    public void onNeutral(boolean[] checkedItems) {
        // The neutral button is handled exactly like the negative one.
        onNegative(checkedItems);
    }

    @Override
    public void onPositive(boolean[] checkItems) {
        if (explanationShown) {
            logEvent(permissionKeys, "user_approved_explanation", true);
            requestPermissions(true);
        } else {
            // The activity finishes as cancelled right after opening settings, so a grant made
            // there is not reported back through this flow.
            openAppSettings();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
