/*
 * Offers three ways to begin a new skin, each as a button that calls the matching listener method
 * and then closes the dialog. The listener is optional; without one, any of the buttons just
 * closes the dialog.
 */
package com.telderix.skintoolkit.dialogs;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.telderix.skintoolkit.R;

public class NewSkinDialog extends SimpleDialogFragment implements View.OnClickListener
{
    private static final String TAG = "NewSkinDialog";

    private Button startFromScratchButton;
    private Button importSkinButton;
    private Button useExistingButton;
    private SkinDialogListener skinDialogListener;

    /**
     * Callbacks for the three choices; exactly one runs per button press.
     */
    public interface SkinDialogListener
    {
        public void onStartFromScratch();
        public void onImportSkin();
        public void onUseExisting();
    }

    public static NewSkinDialog show(FragmentActivity activity)
    {
        NewSkinDialog dialog = new NewSkinDialog();
        dialog.show(activity.getSupportFragmentManager(), NewSkinDialog.TAG);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        super.onShow(dialog);

        // Done in onShow because getDialog() has a window only once the dialog exists.
        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.secondary_bg));
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder)
    {
        builder.setTitle(getActivity().getString(R.string.create_new_skin_dialog_title));

        ViewGroup contentViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_skin, null);

        startFromScratchButton = (Button) contentViewGroup.findViewById(R.id.button_start_from_scratch);
        importSkinButton = (Button) contentViewGroup.findViewById(R.id.button_import_skin);
        useExistingButton = (Button) contentViewGroup.findViewById(R.id.button_use_existing_template);

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        startFromScratchButton.setOnClickListener(this);
        importSkinButton.setOnClickListener(this);
        useExistingButton.setOnClickListener(this);

        builder.setView(contentViewGroup);

        // Cancel only closes; no listener method is called.
        builder.setNegativeButton(getActivity().getString(R.string.cancel_button_text), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        return builder;
    }

    @Override
    public void onClick(View view)
    {
        // Each case checks for null separately, so a missing listener only skips the callback.
        switch (view.getId())
        {
            case R.id.button_start_from_scratch:
                if (skinDialogListener != null)
                    skinDialogListener.onStartFromScratch();
                break;
            case R.id.button_import_skin:
                if (skinDialogListener != null)
                    skinDialogListener.onImportSkin();
                break;
            case R.id.button_use_existing_template:
                if (skinDialogListener != null)
                    skinDialogListener.onUseExisting();
                break;
        }

        // Runs for every click handled here, whether or not a listener is set, so the dialog never
        // stays open after a choice.
        dismiss();
    }

    public void setSkinDialogListener(SkinDialogListener skinDialogListener)
    {
        this.skinDialogListener = skinDialogListener;
    }
}
