package com.telderix.dialogs.builders;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Collects a dialog's texts and request code, then shows the dialog. The answer goes to the
 * hosting activity when it is a DialogResultListener, a cancel when it is a DialogCallbacks.
 */
public abstract class DialogBuilder {
    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_POSITIVE = "positive_button";
    public static final String ARG_NEUTRAL = "neutral_button";
    public static final String ARG_NEGATIVE = "negative_button";
    public static final String ARG_REQUEST_CODE = "request_code";

    protected final Context context;
    private final FragmentManager fragmentManager;
    protected final Bundle arguments = new Bundle();
    private String tag = "dialog";

    protected DialogBuilder(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A builder for a confirm dialog (title, message and up to three buttons).
     */
    public static DialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ConfirmDialogBuilder(context, fragmentManager);
    }

    public DialogBuilder setTitle(CharSequence title) {
        arguments.putCharSequence(ARG_TITLE, title);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        arguments.putCharSequence(ARG_MESSAGE, message);
        return this;
    }

    public DialogBuilder setPositiveButtonText(CharSequence text) {
        arguments.putCharSequence(ARG_POSITIVE, text);
        return this;
    }

    public DialogBuilder setNeutralButtonText(CharSequence text) {
        arguments.putCharSequence(ARG_NEUTRAL, text);
        return this;
    }

    public DialogBuilder setNegativeButtonText(CharSequence text) {
        arguments.putCharSequence(ARG_NEGATIVE, text);
        return this;
    }

    public DialogBuilder setRequestCode(int requestCode) {
        arguments.putInt(ARG_REQUEST_CODE, requestCode);
        return this;
    }

    public DialogBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    protected abstract DialogFragment createDialog();

    public DialogFragment show() {
        DialogFragment dialog = createDialog();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, tag);
        return dialog;
    }
}
