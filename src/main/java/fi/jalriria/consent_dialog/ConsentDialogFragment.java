/*
 * Builds a non-cancelable agreement dialog whose message links the terms of service and privacy
 * policy titles to URLs passed in the arguments. Agreeing stores EULA_ACCEPTED_KEY as true in
 * default shared preferences, which ConsentDialogActivityCompat reads to stop asking. Declining
 * finishes the host activity without storing anything. Each dialog creation and each outcome is
 * logged to Firebase Analytics.
 */
package fi.jalriria.consent_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.play_iap.R;

public class ConsentDialogFragment extends DialogFragment {

    /**
     * The URLs travel in the fragment arguments so they survive recreation of the fragment.
     */
    public static ConsentDialogFragment newInstance(String tosUrl, String privacyPolicyUrl){
        ConsentDialogFragment fragment = new ConsentDialogFragment();
        Bundle args = new Bundle();
        args.putString("tos_url", tosUrl);
        args.putString("privacy_policy_url", privacyPolicyUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs after super.onStart(), which shows the dialog, so the message view exists;
        // LinkMovementMethod makes the URLSpans clickable.
        TextView textView = requireDialog().findViewById(android.R.id.message);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        String appName = activity.getString(activity.getApplicationContext().getApplicationInfo().labelRes);
        String tosTitle = activity.getString(R.string.terms_of_service);
        String privacyPolicyTitle = activity.getString(R.string.privacy_policy);

        String dialogMessage = activity.getString(R.string.tos_dialog_message, appName, tosTitle, privacyPolicyTitle);

        SpannableString spannableString = new SpannableString(dialogMessage);

        // Only the first occurrence of each title gets a span. The formatted message must contain
        // both titles, because indexOf returns -1 otherwise and setSpan rejects a negative start.
        // Example: a title of length 16 found at index 5 is spanned from 5 to 21.
        int start = dialogMessage.indexOf(tosTitle);
        int end = start + tosTitle.length();

        spannableString.setSpan(new URLSpan(requireArguments().getString("tos_url", null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = dialogMessage.indexOf(privacyPolicyTitle);
        end = start + privacyPolicyTitle.length();

        spannableString.setSpan(new URLSpan(requireArguments().getString("privacy_policy_url", null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Back presses and outside touches cannot dismiss the dialog; only the two buttons close
        // it.
        setCancelable(false);

        // Logged on every dialog creation, including re-creation after a configuration change.
        FirebaseAnalytics.getInstance(activity).logEvent("request_consent", new Bundle());

        return new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(R.string.terms_of_service).setMessage(spannableString).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putBoolean(EULA_ACCEPTED_KEY, true)
                        .apply();
                FirebaseAnalytics.getInstance(activity).logEvent("CONSENT", new Bundle());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining closes the host activity and leaves the key unset, so the dialog
                // appears again on the next check.
                activity.finish();
                FirebaseAnalytics.getInstance(activity).logEvent("NO_CONSENT", new Bundle());
            }
        }).create();
    }

    public final static String EULA_ACCEPTED_KEY = "EULA_ACCEPTED_KEY";
}
