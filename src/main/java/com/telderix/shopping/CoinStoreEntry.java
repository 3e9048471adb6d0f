/*
 * Shows one coin pack as a store row. The view inflates its own layout and keeps the three labels,
 * and setData fills them from a CoinPack and the McInventory. The price comes from the inventory's
 * SKU details when the inventory is loaded. Otherwise the row shows a loading text and registers a
 * listener that reruns setData once loading finishes, and that second run takes the loaded branch.
 */
package com.telderix.shopping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.iaplibrary.SkuDetails;
import com.telderix.iaplibrary.store.CoinPack;
import com.telderix.iaplibrary.store.McInventory;
import com.telderix.minecraftmisc.StoreItem;

public class CoinStoreEntry extends RelativeLayout  {

	private static final String TAG = "CoinStoreEntry";

	private LayoutInflater mLayoutInflater;

	private TextView mNumCoinsLabel;
	private TextView mExtraCoinsLabel;
	private TextView mPriceLabel;

	
	public CoinStoreEntry(Context context) {
		super(context);
		init();
	}
	
	public CoinStoreEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CoinStoreEntry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor calls this, so the labels exist before setData or any setter runs. The
	 * layout is inflated with this view as its parent, so the row's contents become children of
	 * this RelativeLayout.
	 */
	private void init() {		
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.coin_buy_entry, this);
		
		mNumCoinsLabel = (TextView)findViewById(R.id.num_coins_label);
		mExtraCoinsLabel = (TextView)findViewById(R.id.extra_coins_label);
		mPriceLabel = (TextView)findViewById(R.id.price_label);
		
	}
	public void setData(final CoinPack pack, final McInventory mcInventory) {
		setNumCoinLabel(getContext().getResources().getString(R.string._d_coins, pack.getCoins()));
		
		// A pack with no bonus (an extra of zero or less) gets an empty bonus label rather than a
		// formatted one.
		if (pack.getExtra() > 0) {
			setExtraCoinsLabel(getContext().getResources().getString(R.string._d_, pack.getExtra()));
		} else {
            setExtraCoinsLabel("");
		}

        if (mcInventory.isInventoryLoaded()) {
            SkuDetails skuDetails = mcInventory.getSkuDetails(pack.getSkuId());
			
			// Without SKU details for this pack, the price label keeps whatever it showed before,
			// such as the loading text from an earlier call.
			if (skuDetails != null) {
				mPriceLabel.setText(skuDetails.getPrice());	
			}
		} else {
            mPriceLabel.setText(R.string.loading_);

            // Fill in the price once the inventory has loaded
            mcInventory.addChangeListener(new McInventory.InventoryChangeListener() {
                @Override
                public void onItemPurchased(StoreItem item) {

                }

                @Override
                public boolean onInventoryLoaded() {
                    // Rerunning the whole setData refreshes every label. The inventory now reports
                    // loaded, so this run adds no further listener.
                    setData(pack, mcInventory);
                    return true;
                }

                @Override
                public void onCoinsChanged() {

                }
            });
		}
	}

	public void setNumCoinLabel(String numCoinLabel) {
		mNumCoinsLabel.setText(numCoinLabel);
	}

	public void setExtraCoinsLabel(String extraCoinsLabel) {
		mExtraCoinsLabel.setText(extraCoinsLabel);
	}
	
	public void setPriceLabel(String priceLabel) {
		mPriceLabel.setText(priceLabel);
	}
	
	public TextView getNumCoinsLabel() {
		return mNumCoinsLabel;
	}
	
	public TextView getExtraCoinsLabel() {
		return mExtraCoinsLabel;
	}
	
	public TextView getPriceLabel() {
		return mPriceLabel;
	}

}
