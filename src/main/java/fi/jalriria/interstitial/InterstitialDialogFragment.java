/*
 * Shows a promotional dialog whose title, message, reward line, video thumbnail, icon, button
 * label and share action all come from the argument Bundle filled by newInstance. onCreateDialog
 * reads each value back by the same key, hides sections whose values are missing, and wires three
 * interactions: tapping the thumbnail opens the video link, the action button dismisses the dialog
 * and sends the stored PendingIntent, and the checkbox either saves a preference or starts a
 * purchase flow. The fragment must be created through newInstance, since every read goes through
 * getArguments(). showInActivity attaches it to an activity's support fragment manager under a
 * fixed tag.
 */
package fi.jalriria.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.inventoryactivity.InventoryActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.intents.IntentFactoryProvider;

import java.util.Locale;

public class InterstitialDialogFragment extends DialogFragment {

    /**
     * Stores every value under the string key onCreateDialog reads it back with, so renaming a key
     * here needs the same change there. An iconId of -1 is read as no resource, and the
     * PendingIntent goes in as a Parcelable so it is kept with the rest of the arguments.
     */
    public static InterstitialDialogFragment newInstance(String title, String message,
                                                         String rewardMessageText,
                                                         String actionButtonText, String youtubeId,
                                                         int iconId, String iconUrl,
                                                         PendingIntent shareIntent) {
        InterstitialDialogFragment fragment = new InterstitialDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("REWARD_TEXT", rewardMessageText);
        args.putString("MESSAGE_TEXT", message);
        args.putString("ACTION_BUTTON_TEXT", actionButtonText);
        args.putString("youtube_id", youtubeId);
        args.putInt("icon_id", iconId);
        args.putString("icon_url", iconUrl);
        args.putParcelable("SHARE_INTENT", shareIntent);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The view is inflated with no parent because the AlertDialog built at the end hosts it; the
     * lint check for that call is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle save) {
        final Activity activity = getActivity();
        final Picasso picasso = Picasso.get();

        View rootView = LayoutInflater
                .from(activity)
                .inflate(R.layout.dialog_interstitial, null);

        // Title
        String title = getArguments().getString("title", null);
        // A missing title leaves whatever text the layout sets.
        if (title != null) {
            ((TextView) rootView.findViewById(R.id.title_text_view))
                    .setText(title);
        }

        // Video
        final String youtubeId = getArguments().getString("youtube_id", null);
        // Only null hides the video block; an empty id still shows it and builds a thumbnail
        // request and a link from it.
        boolean hasYoutubeId = youtubeId != null;
        ImageView videoImageView = rootView.findViewById(R.id.video_image_view);
        ViewGroup videoWrapper = rootView.findViewById(R.id.video_wrapper);
        videoWrapper.setVisibility(hasYoutubeId ? View.VISIBLE : View.GONE);
        if (hasYoutubeId) {
            // Picasso fetches the thumbnail asynchronously and fills the view when it arrives.
            picasso.load(String.format(Locale.getDefault(), "https://i.ytimg.com/vi/%s/mqdefault.jpg",
                    youtubeId)).into(videoImageView);

            videoWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.getDefault(),
                                    "https://youtu.be/%s",
                                    youtubeId)));
                    startActivity(intent);
                }
            });
        }

        // Include an icon
        ImageView iconImageView = rootView.findViewById(R.id.icon_image_view);
        int iconResId = getArguments()
                .getInt("icon_id", -1);
        String iconUrl = getArguments()
                .getString("icon_url", null);
        // The icon source is chosen in order: a resource id other than -1, then a non-empty URL,
        // then the app's own application icon. For example, iconId -1 with iconUrl null falls
        // through to the package icon.
        if (iconResId != -1) {
            iconImageView.setImageResource(iconResId);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            picasso.load(iconUrl).into(iconImageView);
        } else {
            try {
                Drawable drawable = activity.getPackageManager()
                        .getApplicationIcon(activity.getApplicationContext().getPackageName());
                iconImageView.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the view keeps the layout's default image.
                e.printStackTrace();
            }
        }

        // Reward text
        TextView rewardTextView = rootView.findViewById(R.id.reward_text_view);
        String rewardText = getArguments().getString("REWARD_TEXT", null);
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // reward line.
        boolean hasRewardText = !TextUtils.isEmpty(rewardText);
        rewardTextView.setVisibility(hasRewardText ? View.VISIBLE : View.GONE);
        if (hasRewardText) {
            rewardTextView.setText(rewardText);
        }

        // Set message view
        TextView nameTextView = rootView.findViewById(R.id.name_text_view);
        // Read without a default, so a missing key gives null, which the isEmpty check below
        // treats as no message.
        String messageText = getArguments().getString("MESSAGE_TEXT");
        boolean hasMessageText = !TextUtils.isEmpty(messageText);
        nameTextView.setVisibility(hasMessageText ? View.VISIBLE : View.GONE);
        if (hasMessageText) {
            nameTextView.setText(messageText);
        }

        // Share button
        Button shareButton = rootView.findViewById(R.id.action_button);
        shareButton.setText(getArguments().getString("ACTION_BUTTON_TEXT"));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before the intent is read and sent, so it runs even when sending
                // fails.
                dismiss();
                // A null PendingIntent here throws NullPointerException at send(); a cancelled one
                // is caught and only logged.
                PendingIntent shareIntent = getArguments()
                        .getParcelable("SHARE_INTENT");
                try {
                    shareIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });

        // Never show again checkbox
        final CheckBox neverShowAgainCheckBox =
                rootView.findViewById(R.id.never_show_again_checkbox);
        neverShowAgainCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a change to checked does anything; the setChecked(false) call below
                        // re-enters this listener with false and falls through.
                        if (isChecked) {
                            // The host activity must be an InventoryActivity; any other host
                            // throws ClassCastException when the box is ticked.
                            InventoryActivity activity1 = (InventoryActivity) getActivity();
                            if (activity1.hasPremium()) {
                                // Premium users keep the tick: true is stored under
                                // local_ads_visible in the default shared preferences, written
                                // asynchronously by apply().
                                PreferenceManager.getDefaultSharedPreferences(activity)
                                        .edit()
                                        .putBoolean("local_ads_visible", isChecked)
                                        .apply();
                            } else {
                                // Non-premium users get an activity started from the purchase
                                // intent built for AdConfig's premium SKU, and the box is unticked
                                // again so no preference is saved.
                                final AdConfig adConfig = activity1.getAdConfig();
                                startActivity(IntentFactoryProvider.getFactory()
                                        .createPurchaseIntent(activity, adConfig.getPremiumSkuId()));
                                neverShowAgainCheckBox.setChecked(false);
                            }
                        }
                    }
                });

        // The dialog has no buttons of its own; every action comes from views in the inflated
        // layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(rootView);

        return builder.create();
    }

    /**
     * Uses the activity's support fragment manager with a fixed tag, so the fragment can be found
     * again by that tag.
     */
    public void showInActivity(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), "share-intesrtitial-fragment");
    }
}
