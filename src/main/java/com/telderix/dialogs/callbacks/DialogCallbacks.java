package com.telderix.dialogs.callbacks;

/**
 * Told when a dialog is cancelled (back or a tap outside) instead of answered.
 */
public interface DialogCallbacks {
    void onDialogCancel(int requestCode);
}
