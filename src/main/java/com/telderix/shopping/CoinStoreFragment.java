/*
 * Builds the coin store screen and hands out coin rewards. On attach it takes the IAP manager and
 * the share data from the host activity and registers a RedeemManager. onCreateView inflates the
 * scroller and adds one CoinStoreEntry per CoinPack ahead of the fixed entries. It then wires the
 * secondary-app, rate, Facebook and Tapjoy entries and lets RedeemManager bind its redeem views.
 * The secondary-app, rating and Facebook rewards are each remembered as a boolean in the
 * activity's private preferences, and each adds 20 coins to the McInventory. The Facebook reward
 * needs a login, the user_likes and publish_stream permissions, a like of PAGE_ID and a successful
 * feed post.
 */
package com.telderix.shopping;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.telderix.iaplibrary.IAPManagerHolder;
import com.telderix.iaplibrary.store.CoinPack;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinStoreFragment extends Fragment {
	
	/**
	 * These are the preference keys marking each one-time reward as granted. Changing a key's
	 * value would forget rewards users already received.
	 */
	private static final String REGISTERED_SECONDARY_APP_PREFERENCE = "REGISTERED_SECONDARY_APP";
	private static final String RATED_PREFERENCE = "RATED";
	private static final String LIKED_RREFERENCE = "LIKED";
    /**
     * Graph id that must appear in the user's me/likes data before the Facebook reward is given.
     */
    private static final String PAGE_ID = "301141199923814";
	private static final String TAG = "CoinStoreFragment";
	
	
	private Activity activity;
	private SharedPreferences preferences;
	private RedeemManager mRedeemManager;
	
	private IAPManagerHolder iapManagerHolder;
	private ShareData shareData;
	/**
	 * These make each Facebook permission be requested at most once per fragment instance, so a
	 * refused request is not reissued every time the session callback runs.
	 */
	private boolean alreadyAskedLikes = false;
	private boolean alreadyAskedPublish = false;
	
	private LinearLayout mCoinStoreItems;

	private RelativeLayout fbCoinEntry;
	private RelativeLayout rateCoinEntry;	
	private TextView likeLabel;
	private TextView secondaryAppLabel;
	private RelativeLayout secondaryAppWrapper;
	
	
	/**
	 * The host must be an IAPManagerHolder and a CoinShareDataHolder, otherwise attaching throws.
	 * The RedeemManager is created and registered here, before onCreateView uses it, and onDetach
	 * unregisters it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof Activity && activity instanceof IAPManagerHolder && activity instanceof CoinShareDataHolder) {
			this.activity = (Activity)activity;
			this.iapManagerHolder = (IAPManagerHolder) activity;
			this.shareData = ((CoinShareDataHolder)activity).getShareData();					
			preferences = activity.getPreferences(Context.MODE_PRIVATE);
			
			mRedeemManager = new RedeemManager(activity, iapManagerHolder);
			mRedeemManager.register();
			
		} else {
			throw new RuntimeException("CoinStoreFragment can only be attached on Activity");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mRedeemManager.unregister();
		
	}
	
	/**
	 * Runs after onAttach, so preferences, iapManagerHolder and mRedeemManager are already set
	 * when the entries are built.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroller = (ScrollView)inflater.inflate(R.layout.coin_store_items_view, container, false);
		
		mCoinStoreItems = (LinearLayout)scroller.findViewById(R.id.coin_store_items);
		
		fbCoinEntry = (RelativeLayout)mCoinStoreItems.findViewById(R.id.fb_coin_entry);
		likeLabel = (TextView)fbCoinEntry.findViewById(R.id.like_label);
		
		addStoreItems();
		
		// createView looks up the redeem button, the input field and the progress views inside
		// mCoinStoreItems.
		mRedeemManager.createView(mCoinStoreItems);
		return scroller;
	}
	
	private boolean hasLiked() {
		return preferences.getBoolean(LIKED_RREFERENCE, false);
	}
	
	private boolean hasRated() {
		return preferences.getBoolean(RATED_PREFERENCE, false);
	}
	
	private void setRated() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(RATED_PREFERENCE, true);
		editor.commit();
	}
	
	private void setLiked() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(LIKED_RREFERENCE, true);
		editor.commit();
	}
	
	/**
	 * Packs are inserted at indices 0, 1, 2 and so on in CoinPack order. With three packs they
	 * take positions 0 to 2, and the entries already in the layout move below them.
	 */
	private void addStoreItems() {
		CoinPack[] checkPairs = CoinPack.values();
		int counter = 0;
		for (final CoinPack pack : checkPairs) {
			CoinStoreEntry coinStoreEntry = new CoinStoreEntry(getActivity());
			coinStoreEntry.setData(pack, iapManagerHolder.getIAPManager().getIapInterface().getMcInventory());
			mCoinStoreItems.addView(coinStoreEntry, counter++);
			
			coinStoreEntry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The fail listener is added on every click, just before the purchase for that
					// pack's SKU starts.
					iapManagerHolder.getIAPManager().addFailPurchaseListener();
					iapManagerHolder.getIAPManager().getIapInterface().purchase(pack.getSkuId());
				}
			});
		}
		
		secondaryAppWrapper = (RelativeLayout)mCoinStoreItems.findViewById(R.id.download_secondary_app_wrapper);
		secondaryAppLabel = (TextView)mCoinStoreItems.findViewById(R.id.download_secondary_app_label);
		// When the secondary app is installed, the 20-coin reward and the thank-you toast happen
		// the first time this view is built, guarded by the preference, and the entry is hidden.
		// When it is not installed, the entry opens the app's store page.
		if (hasDownloadedSecondaryApp()) {
			if (!hasRegisteredSecondaryApp()) {
				setHasRegisteredSecondaryApp();
				Toast.makeText(activity, activity.getString(R.string.thanks_for_dling_secondary, iapManagerHolder.getIAPManager().getConfig().getSecondaryAppName()), Toast.LENGTH_LONG).show();
				iapManagerHolder.getIAPManager().getIapInterface().getMcInventory().addCoins(20);
			}
			secondaryAppWrapper.setVisibility(View.GONE);
		} else {
			secondaryAppLabel.setText(activity.getString(R.string.download_secondary_app_lable, iapManagerHolder.getIAPManager().getConfig().getSecondaryAppName()));
			secondaryAppWrapper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + iapManagerHolder.getIAPManager().getConfig().getSecondaryPackageId())
					);
					try {
						activity.startActivity(intent);
						Toast.makeText(activity, activity.getString(R.string.please_check_back_message), Toast.LENGTH_LONG).show();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		rateCoinEntry = (RelativeLayout)mCoinStoreItems.findViewById(R.id.rate_coin_entry);
		// The rate entry is offered only on Google Play and only until the rated preference is
		// set; in every other case it is hidden.
		if (!hasRated() && iapManagerHolder.getIAPManager().isGooglePlay()) {
			rateCoinEntry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						iapManagerHolder.getIAPManager().startOwnGooglePlayActivity(activity);
					} catch (ActivityNotFoundException e) {						
						// Used when the manager's own store launch finds no activity to handle it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.telderix.skintoolkit")));
					}
					// The flag and the 20 coins are set right after the store page launch.
					// updateRateCoinEntry then hides the entry, because hasRated is now true.
					setRated();
					iapManagerHolder.getIAPManager().getIapInterface().getMcInventory().addCoins(20);
					updateRateCoinEntry();
				}
			});
		} else {
			rateCoinEntry.setVisibility(View.GONE);
		}
		
		if (hasLiked()) {
			fbCoinEntry.setVisibility(View.GONE);
		} else {
			// The like label doubles as the entry's state. While it shows the like-and-share text,
			// a tap opens the page and switches the label to the verify text; any later tap runs
			// checkForLike.
			fbCoinEntry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleFbClick(likeLabel);				
				}

				private void handleFbClick(TextView likeLabel) {
					if (likeLabel.getText().equals(getString(R.string.like_n_share_for_20_coins))) {
						
						Intent intent = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse("https://www.facebook.com/examplepage")
						);
						startActivity(intent);
								
						likeLabel.setText(R.string.verify_like_to_collect_20_coins);
					} else {
						checkForLike();
					}
				}
			});
		}
		
		// Tapjoy offers open only when the manager reports Tapjoy available; otherwise a sorry
		// dialog is shown with this fragment as its target.
		RelativeLayout tapjoyCoinEntry = (RelativeLayout)mCoinStoreItems.findViewById(R.id.tapjoy_coin_entry);
		tapjoyCoinEntry.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 	if (iapManagerHolder.getIAPManager().isTapjoyAvailable()) {
						TapjoyConnect.getTapjoyConnectInstance().showOffers();
				 	} else {
						SimpleDialogFragment dialog =
								(SimpleDialogFragment)SimpleDialogFragment.createBuilder(activity, iapManagerHolder.getSupportFragmentManager())
		                        .setTitle(R.string.sorry_)
		                        .setMessage(R.string.tapjoy_isn_t_enabled_yet_please_check_back_soon_)
		                        .setPositiveButtonText(R.string.yes)
		                        .setNegativeButtonText(R.string.no)
		                        .setTargetFragment(CoinStoreFragment.this, 7390)
		                        .show();
				 	}
			}
		});		
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
	 * the next line means the app is installed.
	 */
	private boolean hasDownloadedSecondaryApp() {
		 PackageManager pm = activity.getPackageManager();
		 boolean hasInstalled = false;
		 try {
			 pm.getPackageInfo(iapManagerHolder.getIAPManager().getConfig().getSecondaryPackageId(), PackageManager.GET_ACTIVITIES);
			 hasInstalled = true;
		 } catch (PackageManager.NameNotFoundException e) {
		 }
		 
		 return hasInstalled;
	}
	
	private boolean hasRegisteredSecondaryApp() {
		return preferences.getBoolean(REGISTERED_SECONDARY_APP_PREFERENCE, false);
	}
	
	private void setHasRegisteredSecondaryApp() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(REGISTERED_SECONDARY_APP_PREFERENCE, true);
		editor.commit();
	}
	
    /**
     * Static helper that lets the host activity forward results to the active Facebook session. It
     * returns false when no session is active or the session does not handle the result.
     */
    public static final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	return Session.getActiveSession() != null
    			&& Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }
    
	
	/**
	 * Opens the Facebook session, allowing the login UI, and checks its state in the callback.
	 * While user_likes is missing it asks for that; once user_likes is granted and publish_stream
	 * is missing, it asks for publish_stream. Only with both does it query me/likes.
	 */
	private void checkForLike() {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			
			@Override
			public void call(final Session session, SessionState state, Exception exception) {			
				// A callback error is only logged; the session state checked below still decides
				// what happens.
				if (exception != null) {
					exception.printStackTrace();
				}
				
				if (session.isOpened()) {
					if (!session.getPermissions().contains("user_likes")) {
						if (!alreadyAskedLikes) {
							List<String> permissions = new ArrayList<String>();
							permissions.add("user_likes");			
							session.requestNewReadPermissions(new Session.NewPermissionsRequest(activity, permissions));
							alreadyAskedLikes = true;
						}
					} else if (!session.getPermissions().contains("publish_stream")) {
						if (!alreadyAskedPublish) {
							List<String> permissions = new ArrayList<String>();
							permissions.add("publish_stream");				
							session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions));
							alreadyAskedPublish = true;
						}
					} else {	
						Bundle params = new Bundle();
						// Finding PAGE_ID in the likes leads to the feed post. Otherwise the user
						// is told to like the page and the label is reset, so the next tap reopens
						// the page.
						Request request = new Request(session, "me/likes", params, HttpMethod.GET, new Request.Callback() {	
							@Override
							public void onCompleted(Response response) {
								if (hasPage(response)) {
									like();
								} else {
									Toast.makeText(activity, R.string.you_haven_t_liked_our_facebook_page_yet_please_try_again_, Toast.LENGTH_SHORT).show();
									likeLabel.setText(R.string.like_n_share_for_20_coins);
								}
							}

							private void like() {
								// Skips a second post and a second reward if the like is already
								// recorded.
								if (!hasLiked()) {
									Bundle params = new Bundle();
									params.putString("name", shareData.getName());
									params.putString("caption", shareData.getCaption());
									params.putString("description", shareData.getDescription());
									params.putString("link", shareData.getLink());
									params.putString("picture", shareData.getPicture());
									
									Request request = new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
										@Override
										public void onCompleted(Response response) {
											// A failed post grants nothing and leaves the label as
											// it is, so a later tap checks again.
											if (response.getError() != null) {
												return;
											}
											setLiked();
											Toast.makeText(activity, R.string.you_ve_been_awarded_with_20_coins_, Toast.LENGTH_SHORT).show();
											iapManagerHolder.getIAPManager().getIapInterface().getMcInventory().addCoins(20);
											updateFbCoinEntry();
										}
									});
									Request.executeBatchAsync(request);
								}
							}
							
							// Scans this response's data array for an entry whose id equals
							// PAGE_ID. For data [{id: A}, {id: PAGE_ID}] it returns true at index
							// 1. A null graph object or a JSON error, such as a missing data or id
							// field, gives false.
							private boolean hasPage(Response response) {
								GraphObject graphObject = response.getGraphObject();
								if (graphObject == null) {
									return false;
								}
								JSONObject innerJSONObject = graphObject.getInnerJSONObject();
								try {
									JSONArray data = innerJSONObject.getJSONArray("data");
									for (int i = 0 ; i < data.length(); i++) {
										JSONObject jsonObject = data.getJSONObject(i);
										if (jsonObject.getString("id").equals(PAGE_ID)) {
											return true;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}								
								
								return false;
							}
						});
						
						Request.executeBatchAsync(request);
					}
				}
			}
		});
	}
	
	/**
	 * Visibility follows the stored flag, so these can be called after any change to it.
	 */
	private void updateFbCoinEntry() {
		fbCoinEntry.setVisibility(hasLiked() ? View.GONE : View.VISIBLE);
	}
	
	private void updateRateCoinEntry() {
		rateCoinEntry.setVisibility(hasRated() ? View.GONE : View.VISIBLE);
	}
}
