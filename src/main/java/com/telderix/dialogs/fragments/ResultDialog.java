package com.telderix.dialogs.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.telderix.dialogs.builders.DialogBuilder;
import com.telderix.dialogs.callbacks.DialogCallbacks;
import com.telderix.dialogs.listeners.DialogResultListener;

/**
 * The dialogs' common part: hands an answer or a cancel to the hosting activity.
 */
public abstract class ResultDialog extends DialogFragment {

    protected int getRequestCode() {
        return getArguments().getInt(DialogBuilder.ARG_REQUEST_CODE);
    }

    protected CharSequence getText(String key) {
        return getArguments().getCharSequence(key);
    }

    protected void deliverResult(int which) {
        if (getActivity() instanceof DialogResultListener) {
            ((DialogResultListener) getActivity()).onDialogResult(getRequestCode(), which);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof DialogCallbacks) {
            ((DialogCallbacks) getActivity()).onDialogCancel(getRequestCode());
        }
    }
}
