// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: called members only.
package com.avast.android.dialogs.iface;

/**
 * Told which button of a SimpleDialogFragment was pressed, with the dialog's request code.
 */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
