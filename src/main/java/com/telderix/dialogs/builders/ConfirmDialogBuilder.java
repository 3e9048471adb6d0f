package com.telderix.dialogs.builders;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.fragments.ConfirmDialog;

public class ConfirmDialogBuilder extends DialogBuilder {

    public ConfirmDialogBuilder(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    protected DialogFragment createDialog() {
        return new ConfirmDialog();
    }
}
