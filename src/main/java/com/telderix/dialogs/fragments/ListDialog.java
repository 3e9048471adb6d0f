package com.telderix.dialogs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.builders.DialogBuilder;
import com.telderix.dialogs.builders.ListDialogBuilder;

/**
 * A titled list of items, each with its icon; the index of the tapped item is the answer.
 */
public class ListDialog extends ResultDialog {

    public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] titleIds = getArguments().getIntArray(ListDialogBuilder.ARG_ITEMS);
        final int[] iconIds = getArguments().getIntArray(ListDialogBuilder.ARG_ICONS);
        String[] titles = new String[titleIds.length];
        for (int i = 0; i < titleIds.length; i++) {
            titles[i] = getString(titleIds[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (iconIds != null && position < iconIds.length) {
                    view.setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0);
                }
                return view;
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(getText(DialogBuilder.ARG_TITLE))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverResult(which);
                    }
                })
                .create();
    }
}
