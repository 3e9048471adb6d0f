package com.telderix.dialogs.fragments;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.builders.DialogBuilder;

/**
 * A dialog with one text field, its hint given as a string resource.
 */
public class AlertInputDialogBuilder extends DialogBuilder {
    public static final String ARG_HINT = "hint";

    public AlertInputDialogBuilder(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public AlertInputDialogBuilder setHint(int hintId) {
        arguments.putInt(ARG_HINT, hintId);
        return this;
    }

    @Override
    public AlertInputDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected DialogFragment createDialog() {
        return new AlertInputDialog();
    }
}
