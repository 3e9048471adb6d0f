// Stand-in for the unidentified rating dialog library (lib.rating.dialog.RatingDialog), written from its
// callers. A plain AlertDialog with a RatingBar: a rating at or above the threshold opens the store URL,
// a lower one asks for feedback text. The answer ("rated", "never") is kept by rating.prompt.store.RatingState.
package lib.rating.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rating.prompt.store.RatingState;

public class RatingDialog {

    private final Builder builder;
    private RatingBar ratingBar;

    private RatingDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Session 1 means every time, even after the user answered. Otherwise the prompt comes every
     * session-th call, and never again once the user rated or chose "never".
     */
    public boolean shouldShow() {
        Context context = builder.context;
        if (builder.session <= 1) {
            return true;
        }
        if (RatingState.hasRated(context) || RatingState.isNever(context)) {
            return false;
        }
        if (RatingState.countSession(context) >= builder.session) {
            RatingState.resetSessions(context);
            return true;
        }
        return false;
    }

    /**
     * The dialog's rating bar; null until show().
     */
    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public void show() {
        final Context context = builder.context;
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            if (builder.titleTextColor != 0) {
                titleView.setTextColor(ContextCompat.getColor(context, builder.titleTextColor));
            }
            layout.addView(titleView);
        }
        final RatingBar ratingBar = new RatingBar(context);
        this.ratingBar = ratingBar;
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.ratingBarColor)));
        }
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(ratingBar, barParams);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(layout);
        if (builder.icon != null) {
            dialogBuilder.setIcon(builder.icon);
        }
        dialogBuilder.setNegativeButton(builder.laterButtonText, null);
        dialogBuilder.setNeutralButton(builder.neverButtonText, (dialog, which) -> RatingState.setNever(context));
        final AlertDialog dialog = dialogBuilder.create();
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (!fromUser) {
                return;
            }
            RatingState.setRated(context);
            dialog.dismiss();
            if (rating >= builder.threshold) {
                openStore(context);
            } else {
                showFeedbackForm(context);
            }
        });
        dialog.setOnShowListener(d -> {
            colorButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), builder.laterButtonTextColor);
            colorButton(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), builder.neverButtonTextColor);
        });
        dialog.show();
    }

    private void colorButton(Button button, int colorRes) {
        if (button != null && colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(builder.context, colorRes));
        }
    }

    private void openStore(Context context) {
        if (TextUtils.isEmpty(builder.storeUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.storeUrl));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showFeedbackForm(Context context) {
        final EditText input = new EditText(context);
        input.setHint(builder.formHint);
        input.setMinLines(3);
        new AlertDialog.Builder(context)
                .setTitle(builder.formTitle)
                .setView(input)
                .setPositiveButton(builder.formSubmitText, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty() && builder.feedbackListener != null) {
                        builder.feedbackListener.onFeedbackSubmitted(text);
                    }
                })
                .setNegativeButton(builder.formCancelText, null)
                .show();
    }

    public static class Builder {

        public interface FeedbackListener {
            void onFeedbackSubmitted(String feedback);
        }

        private final Context context;
        private float threshold = 4;
        private int session = 1;
        private Drawable icon;
        private String title;
        private int titleTextColor;
        private String laterButtonText = "Not now";
        private String neverButtonText = "Never";
        private int laterButtonTextColor;
        private int neverButtonTextColor;
        private String formTitle;
        private String formHint;
        private String formSubmitText = "Submit";
        private String formCancelText = "Cancel";
        private int ratingBarColor;
        private String storeUrl;
        private FeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) { this.threshold = threshold; return this; }

        public Builder session(int session) { this.session = session; return this; }

        public Builder icon(Drawable icon) { this.icon = icon; return this; }

        public Builder title(String title) { this.title = title; return this; }

        /** A color resource id. */
        public Builder titleTextColor(int color) { this.titleTextColor = color; return this; }

        public Builder laterButtonText(String text) { this.laterButtonText = text; return this; }

        public Builder neverButtonText(String text) { this.neverButtonText = text; return this; }

        /** A color resource id. */
        public Builder laterButtonTextColor(int color) { this.laterButtonTextColor = color; return this; }

        /** A color resource id. */
        public Builder neverButtonTextColor(int color) { this.neverButtonTextColor = color; return this; }

        public Builder formTitle(String title) { this.formTitle = title; return this; }

        public Builder formHint(String hint) { this.formHint = hint; return this; }

        public Builder formSubmitText(String text) { this.formSubmitText = text; return this; }

        public Builder formCancelText(String text) { this.formCancelText = text; return this; }

        /** A color resource id. */
        public Builder ratingBarColor(int color) { this.ratingBarColor = color; return this; }

        public Builder storeUrl(String url) { this.storeUrl = url; return this; }

        public Builder feedbackListener(FeedbackListener listener) { this.feedbackListener = listener; return this; }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
