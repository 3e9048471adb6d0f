/*
 * Runs Google Play in-app billing. onCreate opens the store database, builds an McInventory on it
 * and starts IabHelper setup. Once setup is done, the inventory is queried with every CoinPack
 * SKU, and each owned purchase is replayed through processPurchase. purchase launches the billing
 * flow, but onIabPurchaseFinished only stores the outcome, and onPostResume acts on it. Coin packs
 * are consumed before their coins are credited, while the legacy full-version SKU is granted once.
 * onCreate must come before other calls, and onDestroy releases the helper and the database.
 */
package com.telderix.iaplibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telderix.iaplibrary.database.StoreDataSource;
import com.telderix.iaplibrary.store.CoinPack;
import com.telderix.iaplibrary.store.McInventory;
import com.telderix.iaplibrary.store.MiscStoreItem;
import com.telderix.minecraftmisc.StoreItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GooglePlayIAP implements IabHelper.OnIabPurchaseFinishedListener,
		InAppPurchaseInterface {
	protected static final String TAG = "GooglePlayIAP";

	private List<IAPManager.PurchaseListener> mPurchaseListeners;

	// The helper object
	private IabHelper mHelper;
	private StoreDataSource mStoreDataSource;
	private Activity context;

	/**
	 * Outcome of the last purchase flow, held until onPostResume handles it; null means nothing is
	 * pending.
	 */
	private IabResult mProcessingResult;

	private Purchase mProcessingPurchase;
	private McInventory mMcInventory;
	/**
	 * Set by the inventory query even when the result is null, so isInventoryLoaded reports false
	 * until an inventory arrives.
	 */
	private Inventory mInventory;
	private IAPConfig config;

	public GooglePlayIAP(Activity context,IAPConfig config) {
		this.context = context;
		this.config = config;
	}

	@Override
	public void onCreate() {
		mStoreDataSource = new StoreDataSource(context);
		mStoreDataSource.open();
		mMcInventory = new McInventory(mStoreDataSource);
		mPurchaseListeners = new ArrayList<>();

		String base64EncodedPublicKey = config.getBase64EncodedPublicKey();

		mHelper = new IabHelper(context, base64EncodedPublicKey);


		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				List<String> coinPackSkus = new ArrayList<>();
				for (CoinPack pack: CoinPack.values()) {
					coinPackSkus.add(pack.getSkuId());
				}

				// Skips the query when onDestroy already cleared the helper or setup is not done.
				if (mHelper ==null || !mHelper.isSetupDone()) {
					return;
				}

				mHelper.queryInventoryAsync(true, coinPackSkus, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						mInventory = inv;
						if (inv != null) {
							mMcInventory.setInventory(inv);
							mMcInventory.addChangeListener(new McInventory.InventoryChangeListener() {
								@Override
								public void onItemPurchased(StoreItem item) {
								}

								@Override
								public void onCoinsChanged() {
								}

								@Override
								public boolean onInventoryLoaded() {
									return false;
								}
							});

							for (Purchase purchase : inv.getAllPurchases()) {
								processPurchase(purchase);
							}
						}
					}
				});
			}
		});
	}
	/**
	 * Checks the SKU against each CoinPack first and stops at the first match. Only an unmatched
	 * SKU is compared with the legacy full-version SKU, and any other SKU is ignored.
	 */
	private void processPurchase(final Purchase purchase) {
		Log.d(TAG, "Purchase successful.");

		for (final CoinPack pack: CoinPack.values()) {
			if (pack.getSkuId().equals(purchase.getSku())) {
				// Coins are added and listeners told only inside the consume callback, so the
				// credit follows consumption.
				mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						mMcInventory.addCoins(pack.getTotalCoins());
						notifyListeners(purchase);
					}
				});

				return;
			}
		}

		if (purchase.getSku().equals(MiscStoreItem.FULL_VERSION.getLegacySku())) {
			// Every inventory query replays owned purchases, so the first replay grants
			// FULL_VERSION and later replays find it and do nothing.
			if (!mMcInventory.hasItem(MiscStoreItem.FULL_VERSION,true)) {
				mMcInventory.addItem(MiscStoreItem.FULL_VERSION, 1);
				mMcInventory.firePurchaseListener(MiscStoreItem.FULL_VERSION);
				notifyListeners(purchase);
			}
		}
	}
	private void notifyListeners(Purchase purchase) {
		for (IAPManager.PurchaseListener listener : mPurchaseListeners) {
			listener.onPurchaseCompleted(purchase.getSku());
		}
	}

	@Override
	public void addPurchaseListener(IAPManager.PurchaseListener listener) {
		mPurchaseListeners.add(listener);
	}

	@Override
	public void removePurchaseListener(IAPManager.PurchaseListener listener) {
		mPurchaseListeners.remove(listener);
	}

	@Override
	public void onDestroy() {
		// The helper is set to null after dispose, so the setup callback and handleActivityResult
		// treat it as gone.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;

		mStoreDataSource.close();
		mStoreDataSource = null;
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	public Inventory getInventory() {
		return mInventory;
	}

	public boolean isInventoryLoaded() {
		return mInventory!= null;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
										Intent data) {
		// Returns false when the helper is gone or not set up, leaving the result to the caller.
		return mHelper != null && mHelper.isSetupDone()
				&& mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + info);
		mProcessingResult = result;
		mProcessingPurchase = info;
	}

	private void processFailure() {
		// The iterator lets a listener that returns true from onPurchaseFailed be removed mid-loop
		// without a ConcurrentModificationException.
		Iterator<IAPManager.PurchaseListener> itr = mPurchaseListeners.iterator();
		while (itr.hasNext()) {
			IAPManager.PurchaseListener listener = itr.next();
			if (listener.onPurchaseFailed()) {
				itr.remove();
			}
		}
	}

	@Override
	public void purchase(String skuId) {
		// A request made while another helper operation runs is dropped silently.
		if (!mHelper.isAsyncInProgress()){
			mHelper.launchPurchaseFlow(context, skuId, 6555,this);
		}
	}

	@Override
	public McInventory getMcInventory() {
		return mMcInventory;
	}

	@Override
	public void onPostResume() {
		// Handle the result stored by onIabPurchaseFinished
		if (mProcessingResult != null) {
			if (mProcessingResult.isFailure()) {
				processFailure();
			} else {
				processPurchase(mProcessingPurchase);
			}
			mProcessingPurchase = null;
			mProcessingResult = null;
		}
	}
}
