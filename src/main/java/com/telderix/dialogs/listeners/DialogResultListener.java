package com.telderix.dialogs.listeners;

/**
 * Gets a dialog's answer: a button (DialogInterface.BUTTON_POSITIVE, _NEUTRAL, _NEGATIVE) or the
 * index of a list item. Returns true when the answer was handled.
 */
public interface DialogResultListener {
    boolean onDialogResult(int requestCode, int which);
}
