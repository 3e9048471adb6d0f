package com.telderix.dialogs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.builders.ConfirmDialogBuilder;
import com.telderix.dialogs.builders.DialogBuilder;

/**
 * Title, message and up to three buttons; the button pressed is the answer.
 */
public class ConfirmDialog extends ResultDialog {

    public static ConfirmDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ConfirmDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliverResult(which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getText(DialogBuilder.ARG_TITLE))
                .setMessage(getText(DialogBuilder.ARG_MESSAGE));
        if (getText(DialogBuilder.ARG_POSITIVE) != null) {
            builder.setPositiveButton(getText(DialogBuilder.ARG_POSITIVE), answer);
        }
        if (getText(DialogBuilder.ARG_NEUTRAL) != null) {
            builder.setNeutralButton(getText(DialogBuilder.ARG_NEUTRAL), answer);
        }
        if (getText(DialogBuilder.ARG_NEGATIVE) != null) {
            builder.setNegativeButton(getText(DialogBuilder.ARG_NEGATIVE), answer);
        }
        return builder.create();
    }
}
