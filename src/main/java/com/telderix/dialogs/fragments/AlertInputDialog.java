package com.telderix.dialogs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.builders.DialogBuilder;

/**
 * Title, one text field and buttons; the button pressed is the answer and getInput() the text.
 */
public class AlertInputDialog extends ResultDialog {
    private EditText input;

    public static AlertInputDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new AlertInputDialogBuilder(context, fragmentManager);
    }

    public String getInput() {
        return input.getText().toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = new EditText(getActivity());
        input.setSingleLine(true);
        int hint = getArguments().getInt(AlertInputDialogBuilder.ARG_HINT);
        if (hint != 0) {
            input.setHint(hint);
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliverResult(which);
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(getText(DialogBuilder.ARG_TITLE))
                .setView(input)
                .setPositiveButton(getText(DialogBuilder.ARG_POSITIVE), answer)
                .setNegativeButton(getText(DialogBuilder.ARG_NEGATIVE), answer)
                .create();
    }
}
