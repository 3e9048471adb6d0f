/*
 * Stores redeem progress in its own private preferences file: the last redeem UpdateType, saved by
 * ordinal, and whether a code has been redeemed. The constructor loads the stored state once,
 * passing -1 to forOrdinal when none is saved. setState updates the cached copy and the file
 * together, writing with commit.
 */
package com.telderix.shopping;

import android.content.Context;
import android.content.SharedPreferences;

public class RedeemDataSource {

    private static final String TAG = "RedeemDataSource";

    private static final String REDEEM_PREFERENCES = "REDEEM_PREFERENCES";
    private static final String HAS_REDEEMED_BEFORE = "HAS_REDEEMED_BEFORE";

    private static final String UPLOAD_STATE = "REDEEM_STATE";
    private SharedPreferences mPreferences;
    private UpdateType mCurrentState;

    public RedeemDataSource(Context context) {
        mPreferences = context.getSharedPreferences(REDEEM_PREFERENCES, Context.MODE_PRIVATE);
        mCurrentState = UpdateType.forOrdinal(mPreferences.getInt(UPLOAD_STATE, -1));
    }

    /**
     * Only a START state counts as a redemption in progress.
     */
    public boolean isRedeeming() {
        return mCurrentState == UpdateType.START;
    }

    public void setState(final UpdateType state) {
        mCurrentState = state;
        mPreferences.edit().putInt(UPLOAD_STATE, state.ordinal()).commit();
    }

    /**
     * Removes the stored state but leaves the cached mCurrentState unchanged, so only a new
     * instance sees the change.
     */
    public void resetUploadDate() {
        mPreferences.edit().remove(UPLOAD_STATE).commit();
    }

    public void setHasReedemed(boolean hasRedeemed) {
        mPreferences.edit().putBoolean(HAS_REDEEMED_BEFORE, hasRedeemed).commit();
    }

    public boolean hasRedeemed() {
        return mPreferences.getBoolean(HAS_REDEEMED_BEFORE, false);
    }

    public UpdateType getCurrentState() {
        return mCurrentState;
    }
}
