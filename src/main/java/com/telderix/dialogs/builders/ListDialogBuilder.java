package com.telderix.dialogs.builders;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telderix.dialogs.fragments.ListDialog;

/**
 * A list dialog: the items' titles and icons as resource ids, in list order.
 */
public class ListDialogBuilder extends DialogBuilder {
    public static final String ARG_ITEMS = "items";
    public static final String ARG_ICONS = "icons";

    public ListDialogBuilder(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public ListDialogBuilder setItems(int[] titleIds) {
        arguments.putIntArray(ARG_ITEMS, titleIds);
        return this;
    }

    public ListDialogBuilder setIcons(int[] iconIds) {
        arguments.putIntArray(ARG_ICONS, iconIds);
        return this;
    }

    @Override
    public ListDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected DialogFragment createDialog() {
        return new ListDialog();
    }
}
