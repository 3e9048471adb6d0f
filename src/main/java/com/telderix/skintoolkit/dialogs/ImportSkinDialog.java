/*
 * Shows a dialog where the user types a skin name and starts an import through
 * SkinDownloadService, then follows the result through local broadcasts. The search key, the
 * search button and the positive button all call importSkin, which starts the service with the
 * name and a fixed job tag and shows progress. The receiver, registered in onAttach and
 * unregistered in onDetach, acts only on broadcasts carrying that tag: FINISH passes the new skin
 * id to the listener and closes the dialog, and FAIL shows a message that fades out and hides the
 * progress bar.
 */
package com.telderix.skintoolkit.dialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.services.SkinDownloadService;
import com.telderix.skintoolkit.services.UpdateType;

public class ImportSkinDialog extends SimpleDialogFragment implements View.OnClickListener
{
    private static final String TAG = "ImportSkinDialog";
    /**
     * Sent to the service as JOB_LOCAL_ID and compared on each broadcast, so updates for other
     * jobs are ignored.
     */
    private static final long IMPORT_LOCAL_JOB_ID = 7390;

    private EditText importSkinNameEditor;
    private ProgressBar importProgressIndicator;
    private ImageButton skinImportActionButton;
    private TextView importProgressText;
    private SkinImportDialogListener skinImportDialogListener;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onShow(DialogInterface dialog)
    {
        super.onShow(dialog);

        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.secondary_bg));
    }

    public interface SkinImportDialogListener
    {
        public void onSkinImportSuccesful(long skinId);
    }

    BroadcastReceiver mImportUpdateBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            UpdateType updateType = (UpdateType) intent.getSerializableExtra("UPDATE_TYPE");
            SkinDownloadService.FailType failType = (SkinDownloadService.FailType) intent.getSerializableExtra("FAIL_TYPE");
            String skinName = intent.getStringExtra("SKIN_NAME");
            long jobId = intent.getLongExtra("JOB_ID", -1);
            long skinId = intent.getLongExtra("SKIN_ID", -1);
            // Missing extras default to -1, so a broadcast without JOB_LOCAL_ID never matches the
            // tag.
            long jobLocalId = intent.getLongExtra("JOB_LOCAL_ID", -1);

            if (jobLocalId == IMPORT_LOCAL_JOB_ID)
            {
                switch (updateType)
                {
                    case FINISH:
                        if (skinImportDialogListener != null)
                        {
                            Log.v(TAG, "Notifying listener about new skin " + skinId);
                            skinImportDialogListener.onSkinImportSuccesful(skinId);
                        }
                        // The dialog closes only here on success, so the positive button leaves it
                        // open while the import runs.
                        ImportSkinDialog.this.dismiss();
                        break;
                    case FAIL:
                        // Any other fail type shows no new message; only the progress bar is
                        // hidden.
                        if (failType == SkinDownloadService.FailType.UNKNOWN)
                            updateProgressText(getActivity().getString(R.string.import_failed, skinName), true);
                        else if (failType == SkinDownloadService.FailType.TOO_MANY_REQUESTS)
                            updateProgressText(getActivity().getString(R.string.import_failed_too_many_requests, skinName), true);
                        setProgressVisible(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows text under the input. When hideProgress is true the text itself, not the progress bar,
     * fades to transparent: it stays fully shown for 1500 ms, then fades over 500 ms.
     */
    private void updateProgressText(String text, boolean hideProgress)
    {
        if (importProgressText.getVisibility() != View.VISIBLE)
            importProgressText.setVisibility(View.VISIBLE);

        // Cancels a fade still pending from an earlier failure, which also restores full opacity,
        // so the new text is not hidden.
        importProgressText.clearAnimation();

        importProgressText.setText(text);

        if (hideProgress)
        {
            Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(500);
            fadeAnimation.setStartOffset(1500);
            // Keeps the text transparent after the fade ends; its visibility stays VISIBLE, which
            // is why the next call only has to clear the animation.
            fadeAnimation.setFillAfter(true);
            importProgressText.startAnimation(fadeAnimation);
        }
    }

    private void setProgressVisible(boolean visible)
    {
        // GONE also frees the bar's layout space.
        importProgressIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static ImportSkinDialog show(FragmentActivity activity)
    {
        ImportSkinDialog dialog = new ImportSkinDialog();
        dialog.show(activity.getSupportFragmentManager(), ImportSkinDialog.TAG);
        return dialog;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder)
    {
        builder.setTitle(getActivity().getString(R.string.import_skin_dialog_title));
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_import_skin, null);
        // The views looked up here are null until build runs, and both the receiver and importSkin
        // use them.
        importSkinNameEditor = (EditText) viewGroup.findViewById(R.id.skin_import_edit_text);
        importProgressIndicator = (ProgressBar) viewGroup.findViewById(R.id.skin_import_progress_bar);
        importProgressText = (TextView) viewGroup.findViewById(R.id.import_skin_status_text);
        importSkinNameEditor.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean consumed = false;

                // Only the search IME action starts an import; other actions return false so the
                // editor handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    importSkin();
                    consumed = true;
                }
                return consumed;
            }
        });
        skinImportActionButton = (ImageButton) viewGroup.findViewById(R.id.skin_import_search_button);
        skinImportActionButton.setOnClickListener(this);

        builder.setView(viewGroup);

        builder.setNegativeButton(getActivity().getString(R.string.cancel_button_text), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        builder.setPositiveButton(getActivity().getString(R.string.import_button_text), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                importSkin();
            }
        });

        return builder;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only the search button is registered with this listener, so other ids do nothing.
            case R.id.skin_import_search_button:
                importSkin();
                break;
        }
    }

    private void importSkin()
    {
        // The text is sent as typed; the service receives it under SKIN_NAME.
        String skinName = importSkinNameEditor.getText().toString();
        /*
        Start local SkinDownloadService.
         */
        Intent serviceIntent = new Intent(getActivity(), SkinDownloadService.class);
        serviceIntent.putExtra("SKIN_NAME", skinName);
        serviceIntent.putExtra("JOB_LOCAL_ID", IMPORT_LOCAL_JOB_ID);
        getActivity().startService(serviceIntent);
        updateProgressText(getActivity().getString(R.string.importing_skin, skinName), false);
        // The progress message is shown without fading, so it stays until a FAIL broadcast
        // replaces it or a FINISH closes the dialog.
        setProgressVisible(true);
    }

    /**
     * Without a listener a FINISH still closes the dialog, but the new skin id is not passed on.
     */
    public void setSkinDialogListener(SkinImportDialogListener skinDialogListener)
    {
        this.skinImportDialogListener = skinDialogListener;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The manager is fetched here because register needs it, so register and unregister must
        // not run before onAttach.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);

        register();
    }

    public void register() {

        // Only broadcasts with this action reach the receiver.
        mLocalBroadcastManager.registerReceiver(
                mImportUpdateBroadcastReceiver,
                new IntentFilter("com.telderix.services.SkinDownloadService.BROADCAST"));
    }

    public void unregister() {

        mLocalBroadcastManager.unregisterReceiver(mImportUpdateBroadcastReceiver);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        unregister();
    }
}
