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

import fi.jalriria.play_iap.StringResources;

/**
 * Dialog that asks the user to accept the terms. Accepting stores EULA_ACCEPTED_KEY; declining
 * finishes the host activity.
 */
public class ConsentDialogFragment extends DialogFragment {

    public static ConsentDialogFragment newInstance(String tosUrl, String privacyPolicyUrl){
        ConsentDialogFragment fragment = new ConsentDialogFragment();
        Bundle args = new Bundle();
        args.putString("tos_url", tosUrl);
        args.putString("privacy_policy_url", privacyPolicyUrl);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void Z() {
        super.Z();

        TextView textView = s0().findViewById(android.R.id.message);

        // Without a movement method the URL spans render but do not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        final Activity activity = k();

        String appName = activity.getString(activity.getApplicationContext().getApplicationInfo().labelRes);
        String tosTitle = activity.getString(StringResources.terms_of_service);
        String privacyPolicyTitle = activity.getString(StringResources.privacy_policy);

        String dialogMessage = activity.getString(StringResources.tos_dialog_message, appName, tosTitle, privacyPolicyTitle);

        SpannableString spannableString = new SpannableString(dialogMessage);

        // The formatted message must contain both titles verbatim. If indexOf returns -1, setSpan
        // gets a negative start and throws.
        int start = dialogMessage.indexOf(tosTitle);
        int end = start + tosTitle.length();

        spannableString.setSpan(new URLSpan(p().getString("tos_url", null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = dialogMessage.indexOf(privacyPolicyTitle);
        end = start + privacyPolicyTitle.length();

        spannableString.setSpan(new URLSpan(p().getString("privacy_policy_url", null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        j(false);

        FirebaseAnalytics.getInstance(activity).a("request_consent", new Bundle());

        return new androidx.appcompat.app.AlertDialog.Builder(k()).a(StringResources.terms_of_service).a(spannableString).c(StringResources.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Acceptance persists here. ConsentDialogActivityCompat checks this key before it
                // shows the dialog again.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putBoolean(EULA_ACCEPTED_KEY, true)
                        .apply();
                FirebaseAnalytics.getInstance(activity).a("CONSENT", new Bundle());
            }
        }).a(StringResources.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining closes the host activity instead of continuing without consent.
                activity.finish();
                FirebaseAnalytics.getInstance(activity).a("NO_CONSENT", new Bundle());
            }
        }).a();
    }

    public final static String EULA_ACCEPTED_KEY = "EULA_ACCEPTED_KEY";
}
