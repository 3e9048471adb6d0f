/*
 * An AsyncTask base that marks itself completed in onPostExecute and then notifies an optional
 * callback.
 */
package com.telderix.skintoolkit.editor;

import android.os.AsyncTask;

public abstract class AsyncCallbackTask<Params, Progress, Results> extends AsyncTask<Params, Progress, Results> {

	public interface Callback {
		void onTaskCompleted();
	}

	private boolean mCompleted;
	protected Callback mCallback;

	@Override
	protected void onPostExecute(Results results) {
		super.onPostExecute(results);
		// The flag is set before the callback runs, so the callback already sees isCompleted
		// return true.
		mCompleted = true;
		if (null != mCallback) {
			mCallback.onTaskCompleted();
		}
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public boolean isCompleted() {
		return mCompleted;
	}
}
