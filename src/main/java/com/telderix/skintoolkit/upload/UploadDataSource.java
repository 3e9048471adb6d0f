/*
 * Keeps the state of one skin upload in app-private shared preferences so it outlasts the process.
 * The constructor reads the stored path and state, setUploadingData writes both to memory and
 * storage, and resetUploadDate erases the stored pair. State is stored as an UploadState ordinal
 * and turned back into a constant by UploadState.forOrdinal.
 */
package com.telderix.skintoolkit.upload;

import android.content.Context;
import android.content.SharedPreferences;

public class UploadDataSource {

    private static final String UPLOAD_PREFERENCES = "UPLOAD_PREFERENCES";
    private static final String SKIN_PATH = "SKIN_PATH";
    private static final String UPLOAD_STATE = "UPLOAD_STATE";

    private boolean mIsUploading;

    private String mUploadingPath;
    private UploadSkinFragment.UploadState mCurrentState;

    private SharedPreferences mPreferences;

    private static final String TAG = "UploadDataSource";

    public UploadDataSource(Context context) {
        mPreferences = context.getSharedPreferences(UPLOAD_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives null, which makes isUploading false below.
        mUploadingPath = mPreferences.getString(SKIN_PATH, null);
        // The default of -1 makes forOrdinal return null when no state was ever saved.
        mCurrentState = UploadSkinFragment.UploadState
                .forOrdinal(mPreferences.getInt(UPLOAD_STATE, -1));
        // Only the presence of a path decides the flag, even if the stored state is null.
        mIsUploading = mUploadingPath != null;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * The state must not be null, since its ordinal is written; commit writes synchronously before
     * returning.
     */
    public void setUploadingData(String path, UploadSkinFragment.UploadState state) {
        mIsUploading = true;
        mUploadingPath = path;
        mCurrentState = state;
        // Persist the upload so it can be restored on the next launch
        mPreferences.edit()
                .putString(SKIN_PATH, path)
                .putInt(UPLOAD_STATE, state.ordinal())
                .commit();
    }

    /**
     * Removes only the stored keys, so an UploadDataSource built later starts with a null path and
     * is not uploading.
     */
    public void resetUploadDate() {
        mPreferences.edit()
                .remove(SKIN_PATH)
                .remove(UPLOAD_STATE)
                .commit();
    }

    public String getUploadingPath() {
        return mUploadingPath;
    }

    public UploadSkinFragment.UploadState getCurrentState() {
        return mCurrentState;
    }
}
