/*
 * Shows the state of a skin upload in a status strip in the activity's layout. createView must run
 * before resume, because resume and the receiver use the views it looks up. resume shows the
 * upload state stored in UploadDataSource (or hides the strip when nothing is uploading) and
 * registers for the upload service's local broadcast. pause unregisters it, so live updates arrive
 * only between those two calls. LOGGING_IN and UPLOADING show the message with the progress bar.
 * FAILED and COMPLETED show the message without it and hide the strip two seconds later.
 */
package com.telderix.skintoolkit.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.upload.UploadDataSource;
import com.telderix.skintoolkit.upload.UploadSkinFragment;

public class UploadManager {

    private static final String TAG = "UploadManager";
    private LocalBroadcastManager mLocalBroadcastManager;
    private View uploadStateWrapper;
    private TextView uploadStateLabel;
    private View uploadProgressBar;

    private MainActivity activity;

    public UploadManager(MainActivity activity) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        this.activity = activity;
    }

    public void createView(View view) {
        uploadStateWrapper = view.findViewById(R.id.upload_state_wrapper_ref);
        uploadStateLabel = (TextView) view.findViewById(R.id.upload_state_label);
        uploadProgressBar = view.findViewById(R.id.upload_progressbar);
    }

    public void pause() {
        // Must pair with a preceding resume, which is where the receiver gets registered.
        mLocalBroadcastManager.unregisterReceiver(mUploadUpdateBroadcastReceiver);
    }

    public void resume() {
        UploadDataSource uploadDataSource = new UploadDataSource(activity);
        if (uploadDataSource.isUploading()) {
            updateUpload(uploadDataSource.getCurrentState());
        } else {
            uploadStateWrapper.setVisibility(View.GONE);
        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mUploadUpdateBroadcastReceiver, new IntentFilter(
                "com.telderix.skintoolkit.services.UploadSkinService.BROADCAST"
        ));
    }


    private BroadcastReceiver mUploadUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadSkinFragment.UploadState uploadState
                    = (UploadSkinFragment.UploadState) intent.getSerializableExtra("UPLOAD_STATE");

            switch (uploadState) {
                case FAILED:
                    // A failed upload disables auto-login, then shows the result like a completed one.
                    activity.setAutoLogin(false);
                case COMPLETED:
                    completeUpload(uploadState);
                    break;
                case LOGGING_IN:
                case UPLOADING:
                    updateUpload(uploadState);
                    break;
            }
        }
    };

    private void completeUpload(UploadSkinFragment.UploadState state) {
        uploadStateWrapper.setVisibility(View.VISIBLE);
        uploadStateLabel.setText(state.getMessage());
        uploadProgressBar.setVisibility(View.GONE);
        // Hides the strip 2000 ms after a final state is shown.
        uploadStateWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadStateWrapper.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void updateUpload(UploadSkinFragment.UploadState state) {
        uploadStateWrapper.setVisibility(View.VISIBLE);
        uploadProgressBar.setVisibility(View.VISIBLE);
        uploadStateLabel.setText(state.getMessage());
    }
}
