/*
 * Implemented by the host activity to give CoinStoreFragment the ShareData it posts to the
 * Facebook feed.
 */
package com.telderix.shopping;

public interface CoinShareDataHolder {
	public ShareData getShareData(); 
}
