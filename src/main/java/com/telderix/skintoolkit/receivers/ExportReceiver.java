/*
 * Answers every broadcast it receives by asking the app's content provider to run its
 * EXPORT_METHOD call with no argument or extras; the export work itself happens in the provider.
 */
package com.telderix.skintoolkit.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telderix.skintoolkit.database.SkinToolkitProvider;

public class ExportReceiver extends BroadcastReceiver {

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(final Context context, final Intent intent) {
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.call(SkinToolkitProvider.contentUri,
				"EXPORT_METHOD", null, null);

	}
}
