/*
 * Drives the redeem-code panel of the coin store. register subscribes a receiver to the local
 * RedeemService broadcast; createView binds the button, input and progress views and sets their
 * starting visibility; unregister removes the receiver. A click compares the MD5 of the typed code
 * with two stored digests, which change the inventory directly, and sends any other code to
 * RedeemService. Broadcasts then switch the UI: START shows progress, FAIL restores the input
 * field and toasts the error, and FINISH hides the panel and refreshes the coin count. The
 * receiver uses the view fields, so createView must run before a broadcast is handled.
 */
package com.telderix.shopping;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telderix.iaplibrary.IAPManagerHolder;

public class RedeemManager {

	private static final String TAG = "RedeemManager";

	/**
	 * Hex MD5 digests checked against the typed code before it goes to the service.
	 */
	private static final String SECRET_MD5_HASH = "1c2fc90dc259061a0cfa10e9b800d374";
	private static final String SECRET_2_MD5_HASH = "5bc795aa3e500466e94332e43324a7c1";

	private LocalBroadcastManager mLocalBroadcastManager;

	private Activity activity;
	private IAPManagerHolder iapManagerHolder;

	private RedeemDataSource mRedeemDataSource;

	public RedeemManager(Activity activity, IAPManagerHolder iapManagerHolder) {
		super();
		this.activity = activity;
		this.iapManagerHolder = iapManagerHolder;
		this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		this.mRedeemDataSource = new RedeemDataSource(activity);
	}

	BroadcastReceiver mRedeemUpdateService = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The update type, and for FAIL the RedeemResponse, come as extras of the broadcast
			// intent.
			UpdateType updateType = (UpdateType) intent
					.getSerializableExtra("UPDATE_TYPE");
			switch (updateType) {
			case FAIL:
				RedeemResponse redeemResponse = intent
						.getParcelableExtra("REDEEM_RESPONSE");
				setRedeemUiStatus(false);
				Toast.makeText(activity, redeemResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
				break;
			case FINISH:
				hideRedeemUi();
				// After a finished redemption, the inventory is asked to update its coin count.
				iapManagerHolder.getIAPManager().getIapInterface().getMcInventory().updateCoins();
				break;
			case START:
				setRedeemUiStatus(true);
			}
		}
	};
	private View mRedeemCodeField;
	private View mRedeemCodeProgress;
	private TextView mCodeInputView;

	private void setRedeemUiStatus(final boolean isRedeeming) {
		if (isRedeeming) {
			mRedeemCodeField.setVisibility(View.GONE);
			mRedeemCodeProgress.setVisibility(View.VISIBLE);
		} else {
			mRedeemCodeField.setVisibility(View.VISIBLE);
			mRedeemCodeProgress.setVisibility(View.GONE);
		}
	}

	private void hideRedeemUi() {
		mRedeemCodeField.setVisibility(View.GONE);
		mRedeemCodeProgress.setVisibility(View.GONE);
	}

	public void register() {
		mLocalBroadcastManager.registerReceiver(mRedeemUpdateService, new IntentFilter(
				"com.telderix.services.RedeemService.BROADCAST"));
	}

	public void createView(LinearLayout view) {
		Button redeemButton = (Button) view.findViewById(R.id.redeem_button);
		redeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hash is taken when the button is pressed, so mCodeInputView, assigned
				// further down, is set by then.
				String md5 = EncryptUtils.getMD5(mCodeInputView.getText().toString());
				if (md5.equals(SECRET_MD5_HASH)) {
					iapManagerHolder.getIAPManager().getIapInterface().getMcInventory()
							.addCoins(10000);
					Toast.makeText(activity, "Easter Egg:\nAdded 10000 coins!", Toast.LENGTH_SHORT)
							.show();
				} else if (md5.equals(SECRET_2_MD5_HASH)) {
					iapManagerHolder.getIAPManager().getIapInterface().getMcInventory()
							.emptyInventory();
					Toast.makeText(activity, "Easter Egg:\nInventory emptied!", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A code matching neither digest is passed to RedeemService as the REDEEM_CODE
					// extra.
					Intent intent = new Intent(activity, RedeemService.class);
					intent.putExtra("REDEEM_CODE", mCodeInputView.getText().toString());
					activity.startService(intent);
				}
			}
		});
		mCodeInputView = (TextView) view.findViewById(R.id.code_input_field);

		mRedeemCodeProgress = view.findViewById(R.id.redeeming_code);
		mRedeemCodeField = view.findViewById(R.id.redeem_field);
		// Starting state: the panel is hidden once a code has been redeemed. Otherwise it shows
		// the progress view if the stored state is START, and the input field in any other case.
		if (mRedeemDataSource.hasRedeemed()) {
			hideRedeemUi();
		} else {
			setRedeemUiStatus(mRedeemDataSource.isRedeeming());
		}
	}

	/**
	 * Pairs with register and is called from the fragment's onDetach.
	 */
	public void unregister() {
		mLocalBroadcastManager.unregisterReceiver(mRedeemUpdateService);
	}
}
