/*
 * Coordinates in-app purchases, coin top-ups and full-screen ads for a host activity. onCreate
 * must run first: it stores the activity, config and holder, creates the Google Play billing
 * backend, starts loading an AdMob interstitial and connects to Tapjoy, whose success callback
 * preloads a Tapjoy event and asks for any pending TapPoints. TapPoints become coins in two steps:
 * they are spent on Tapjoy, and when the spend succeeds the same amount is added to the
 * McInventory and the time-limited coin-added listeners run. A failed coin purchase is queued and
 * shown at onPostResume as a dialog offering Tapjoy offers instead. On the fragment-dialog path,
 * the no-argument showOffer() and purchaseItem() read the fields stored when that dialog was
 * shown.
 */
package com.telderix.iaplibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telderix.events.EventAction;
import com.telderix.events.EventCategory;
import com.telderix.events.EventReporter;
import com.telderix.iaplibrary.store.CoinPack;
import com.telderix.minecraftmisc.StoreItem;
import com.tapjoy.TJError;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TJEventRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class IAPManager {
    protected static final String TAG = "IAPManager";


    /**
     * Request codes given to SimpleDialogFragment so the host can tell whether a button press came
     * from the earn-free-coins dialog or the unlock-item dialog.
     */
    public static final int EARN_FREE_COINS_REQUEST_CODE = 7400;
    public static final int BUY_CATEGORY_REQUEST_CODE = 7401;
    private static final boolean DISABLE_AMAZON_IAP = true;
    /**
     * Every constant uses the no-argument constructor, so each reports the lower-case form of its
     * own name; for example SHOW_ADMOB_AD reports as show_admob_ad.
     */
    public enum AdEventAction implements EventAction {
        SHOW_ADMOB_AD, SHOW_TAPJOY_AD, NO_TAPJOY_AD_LOADED_ADMOB_FALLBACK, NO_ADMOB_AD_LOADED_LISTENING_FOR_LOAD, FINISHED_LOAD_DISPLAYING_ADMOB_AD;

        private String name;
        AdEventAction(String n) {
            name = n;
        }

        AdEventAction() {
            name = super.name().toLowerCase();
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Maps an uptime deadline in milliseconds to a callback; entries are consumed by the next
     * successful spend response. Two listeners registered for the same millisecond replace each
     * other. The map is created in onCreate.
     */
    private Map<Long, Runnable> tapjoyCoinAddedListener;

    /**
     * Both flags are written only by the TJEvent callbacks below; showTapjoyAd shows Tapjoy
     * content only when ready is true and available is false.
     */
    private boolean _tapjoyContentReady;
    private boolean _tapjoyContentAvailable;
    /**
     * Builds a new preloading "button_clicked" event and sends it, replacing _evt; the callbacks
     * capture the context so the event can be rebuilt later.
     */
    public void preloadContent(final Context c)
    {
        _evt = new TJEvent(c, "button_clicked",
                new TJEventCallback() {

                    @Override
                    public void contentIsReady(TJEvent evt, int retryInterval) {
                        // Only a retry interval of exactly 2 marks content as ready; any other
                        // value leaves the flag as it was.
                        if(retryInterval == 2){
                            _tapjoyContentReady = true;
                        }
                    }

                    @Override
                    public void contentDidShow(TJEvent evt) {
                    }

                    @Override
                    public void contentDidDisappear(TJEvent evt) {
                        // Starts preloading a fresh event as soon as the shown content closes, so
                        // a later showTapjoyAd call has something to show.
                        preloadContent(c);
                    }

                    @Override
                    public void sendEventFail(TJEvent evt, TJError error) {
                    }

                    @Override
                    public void sendEventCompleted(TJEvent evt, boolean retryLater) {
                        // A true retryLater sends showTapjoyAd to the AdMob fallback.
                        _tapjoyContentAvailable = retryLater;
                    }

                    @Override
                    public void didRequestAction(TJEvent evt, TJEventRequest eventRequest) {
                    }
                });
        _evt.enablePreload(true);
        _evt.send();
    }

    private Activity activity;

    /**
     * AD_ACTION also uses the no-argument constructor, so it reports as ad_action.
     */
    public static enum AdEventCategory implements EventCategory{
        AD_ACTION;
        private String name;
        AdEventCategory(String name) {
            this.name = name;
        }

        AdEventCategory() {
            name = name().toLowerCase();
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public IAPConfig getConfig() {
        return config;
    }

    private InterstitialAd interstitial;
    private TJEvent _evt;
    /**
     * Math.random() * 2 lies in [0, 2), and the int cast yields 0 or 1 with equal odds; for
     * example 1.3 becomes 1 (Tapjoy) and 0.7 becomes 0 (AdMob). Both paths need the interstitial
     * and event reporter set up by onCreate.
     */
    public void showFullScreenAd() {
        if((int)(Math.random() * 2) == 1) {
            showTapjoyAd();
        }   else {
            showAdmobAd();
        }

    }

    /**
     * Shows the interstitial if it has loaded. Otherwise it starts no new load; it waits on the
     * load begun in preloadAdmobAd by installing a listener that shows the ad once it arrives.
     */
    private void showAdmobAd(){
        if(interstitial.isLoaded()) {
            interstitial.show();
            eventReporter.reportEvent(AdEventCategory.AD_ACTION, AdEventAction.SHOW_ADMOB_AD);
        } else {
            eventReporter.reportEvent(AdEventCategory.AD_ACTION, AdEventAction.NO_ADMOB_AD_LOADED_LISTENING_FOR_LOAD);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // When this listener fires the ad is loaded, so the recursive call takes the
                    // show branch and installs no new listener.
                    eventReporter.reportEvent(AdEventCategory.AD_ACTION, AdEventAction.FINISHED_LOAD_DISPLAYING_ADMOB_AD);
                    showAdmobAd();
                    // Removes this one-shot listener after the show, so a later load does not
                    // display an ad by itself.
                    interstitial.setAdListener(null);
                }
            });
        }
    }

    /**
     * Returns true only when Tapjoy content was actually shown; both fallback branches hand off to
     * AdMob and return false.
     */
    private boolean showTapjoyAd() {
        boolean success = false;
        if(!_tapjoyContentAvailable) {
            if(_tapjoyContentReady) {
                eventReporter.reportEvent(AdEventCategory.AD_ACTION, AdEventAction.SHOW_TAPJOY_AD);
                success = true;
                _evt.showContent();
            }   else {
                eventReporter.reportEvent(AdEventCategory.AD_ACTION,AdEventAction.NO_TAPJOY_AD_LOADED_ADMOB_FALLBACK);
                showAdmobAd();
            }
        }   else  {
            eventReporter.reportEvent(AdEventCategory.AD_ACTION,AdEventAction.NO_TAPJOY_AD_LOADED_ADMOB_FALLBACK);
            showAdmobAd();
        }

        return success;
    }

    private IAPConfig config;

    private InAppPurchaseInterface iapInterface;
    private boolean isGooglePlay;
    /**
     * Set only by the Tapjoy connect callbacks. It gates spend, updateTapPoints, onPause and the
     * purchase-fail dialog.
     */
    private boolean mTapjoyAvailable;

    private EventReporter eventReporter;



    /**
     * Records the amount before the request is made, because the spend response adds spendingCoins
     * rather than the balance Tapjoy returns. Without Tapjoy the amount is recorded but no request
     * is sent. A second spend before the first response arrives overwrites the pending amount.
     */
    private void spend(int amount){
        spendingCoins = amount;
        if(mTapjoyAvailable) {
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, spendPointsNotifier);
        }
    }

    private IAPManagerHolder iapManagerHolder;
    /**
     * The event reporter is set only when the activity implements EventReporter.
     */
    public void onCreate(final Activity activity, IAPManagerHolder iapManagerHolder, IAPConfig config) {
        if (activity instanceof EventReporter) {
            this.eventReporter = (EventReporter) activity;
        }
        this.activity = activity;
        this.config = config;
        this.iapManagerHolder = iapManagerHolder;
        // The installer lookup does not change the outcome: the billing backend is GooglePlayIAP
        // and isGooglePlay is true whatever the installer is.
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        if(installer != null && !installer.equals("com.android.vending")) {
            // Amazon IAP is disabled (DISABLE_AMAZON_IAP), so Google Play billing is used for every installer
        }
        isGooglePlay = true;
        iapInterface = new GooglePlayIAP(activity, config);

        // The listener map is created after the billing onCreate and before the ad load and the
        // Tapjoy connect. Tapjoy callbacks and the public add method depend on it existing.
        iapInterface.onCreate();
        tapjoyCoinAddedListener = new HashMap<Long, Runnable>();

        // The interstitial starts loading here, so a later showAdmobAd call may find it ready.
        preloadAdmobAd();

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        TapjoyConnect.requestTapjoyConnect(activity.getApplicationContext(), this.config.getTapjoyKey(), this.config.getTapjoySecret(), connectFlags, new TapjoyConnectNotifier() {
            @Override
            public void connectSuccess() {
                preloadContent(activity);
                // Sets the TapPoints earned notifier to receive updates on TapPoints earned while the app was closed.
                TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(tapjoyEarnedPointsNotifier);
                // Update current TapPoints to reflect any currency earned when the app was closed
                updateTapPoints();
                mTapjoyAvailable = true;
            }

            @Override
            public void connectFail() {
                mTapjoyAvailable = false;
            }
        });
    }


    /**
     * Creates a new interstitial each time it is called; only onCreate calls it.
     */
    private void preloadAdmobAd() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(config.getInterstialAdId());
        // Create the ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    /**
     * Failure dialogs queued by addFailPurchaseListener are shown only here, once the activity has
     * resumed, and each is shown once. Removing entries through the iterator avoids a
     * ConcurrentModificationException.
     */
    public void onPostResume() {
        iapInterface.onPostResume();
        Iterator<Map.Entry<Integer, Runnable>> iterator = dialogs.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Integer, Runnable> dialog = iterator.next();
            showPurchaseFailDialog(dialog.getKey(), dialog.getValue());
            iterator.remove();
        }
    }

    public void onDestroy() {
        iapInterface.onDestroy();
    }

    /**
     * Also checks the Tapjoy instance for null before pausing it.
     */
    public void onPause() {
        if (mTapjoyAvailable && TapjoyConnect.getTapjoyConnectInstance() != null) {
            TapjoyConnect.getTapjoyConnectInstance().appPause();
        }
    }


    /**
     * Keyed by the coins required, so two failures with the same coin count keep only the latest
     * callback.
     */
    private Map<Integer, Runnable> dialogs = new HashMap<Integer, Runnable>();

    /**
     * The key is a deadline on SystemClock.uptimeMillis; the runnable runs only if a spend
     * response arrives at or before it.
     */
    public void addTapjoyCoinAddedListener(long uptimeMillis, Runnable runnable) {
        tapjoyCoinAddedListener.put(uptimeMillis, runnable);
    }


    /**
     * A RESULT_OK result for request code 0 refreshes TapPoints before the billing backend sees
     * the result. The return value comes from the billing backend alone.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            updateTapPoints();
        }
        return iapInterface.handleActivityResult(requestCode, resultCode, data);
    }

    private int spendingCoins;
    /**
     * Each point earned while the app is open is spent at once, which turns it into coins through
     * spendPointsNotifier.
     */
    private TapjoyEarnedPointsNotifier tapjoyEarnedPointsNotifier = new TapjoyEarnedPointsNotifier() {
        /**
         * Called when the TapPoint balance changes while the app is open.
         *
         * @param amount the amount of TapPoints earned
         */
        public void earnedTapPoints(int amount) {
            spend(amount);
        }
    };

    private TapjoySpendPointsNotifier spendPointsNotifier = new TapjoySpendPointsNotifier()
    {
        /**
         * Called when the spend TapPoints request is successful.
         *
         * @param currencyName
         *            the name of the currency set on the dashboard through the
         *            website
         * @param pointTotal
         *            the new point total of the currency
         */
        public void getSpendPointsResponse(String currencyName, int pointTotal) {
            // Adds the locally recorded amount, not pointTotal, because pointTotal is the
            // remaining Tapjoy balance after the spend.
            iapInterface.getMcInventory().addCoins(spendingCoins);
            spendingCoins = 0;
            Iterator<Map.Entry<Long, Runnable>> iterator = tapjoyCoinAddedListener.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Long, Runnable> entry = iterator.next();
                // Example: a listener registered at uptime 10000 with a 2500 ms window has key
                // 12500. A response at 12000 runs it; a response at 13000 skips it.
                if(entry.getKey() >= SystemClock.uptimeMillis())
                    entry.getValue().run();
                // Every entry is removed whether it ran or not, so each listener gets at most one
                // chance.
                iterator.remove();
            }

        }

        /**
         * Called when the spend TapPoints request fails.
         *
         * @param error
         *            a String indicating what the error was.
         */
        public void getSpendPointsResponseFailed(String error) {
        }
    };

    /**
     * Any positive balance is spent in full and so turned into coins; a zero balance is ignored.
     */
    private void updateTapPoints ()
    {
        if(mTapjoyAvailable) {
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints (new TapjoyNotifier (){
                /**
                 * Called when the get TapPoints request is successful.
                 *
                 * @param currencyName the name of the currency set on the dashboard through the website
                 *
                 * @param pointTotal the new point total of the currency
                 */
                public void getUpdatePoints(String currencyName, int pointTotal) {
                     if(pointTotal > 0) {
                         spend(pointTotal);
                     }
                }

                /**
                 * Called when the get TapPoints request fails.
                 *
                 * @param error a String indicating what the error was.
                 */
                public void getUpdatePointsFailed(String error) {
                }
            });
        }

    }


    /**
     * Walks CoinPack.values() in declaration order and buys the first pack that covers the
     * shortfall. Example: 500 coins required with 200 held gives a shortfall of 300, so the first
     * pack holding 300 or more is bought. If no pack covers the shortfall, nothing is bought and
     * no listener is added. A shortfall of zero or less matches the first pack.
     */
    public void buyEnoughCoins(int coinsRequired, final Runnable completeCallback) {
        for(CoinPack pack : CoinPack.values()) {
            if(pack.getCoins() >= coinsRequired - iapInterface.getMcInventory().getNumCoins()) {
                iapInterface.purchase(pack.getSkuId());
                addFailPurchaseListener(coinsRequired, completeCallback);
                break;
            }
        }

    }

    /**
     * Registers a listener with no callback; a failure queues a dialog for 0 coins, and a
     * completion runs nothing.
     */
    public void addFailPurchaseListener() {
        addFailPurchaseListener(0,null);
    }

    private int requiredCoins;

    /**
     * Shows nothing unless Tapjoy connected. The two click listeners are used only by the
     * AlertDialog path.
     */
    public void showPurchaseFailDialog(final int coinsRequired, final Runnable completeCallback) {
        if(isTapjoyAvailable()) {
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showOffer(completeCallback, coinsRequired);
                }
            };

            final DialogInterface.OnClickListener onDismiss = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            // On the fragment path the buttons are handled elsewhere through
            // EARN_FREE_COINS_REQUEST_CODE, so coinsRequired and the callback are kept in fields
            // for the no-argument showOffer().
            if(this.iapManagerHolder.getSupportFragmentManager() != null) {

                Fragment fragment = this.iapManagerHolder.getCurrentFragment();

                requiredCoins = coinsRequired;
                this.completeCallback = completeCallback;

                SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.createBuilder(this.activity, this.iapManagerHolder.getSupportFragmentManager())
                        .setTitle(R.string.purchase_failed)
                        .setMessage(R.string.would_you_like_to_rather_earn_coins_for_free)
                        .setPositiveButtonText(R.string.yes)
                        .setNegativeButtonText(R.string.no)
                        .setRequestCode(EARN_FREE_COINS_REQUEST_CODE)
                        .show();
            } else {
                AlertDialog alertDialog =  new AlertDialog.Builder(this.activity)
                        .setTitle(R.string.purchase_failed)
                        .setMessage(R.string.would_you_like_to_rather_earn_coins_for_free)
                        .setPositiveButton(R.string.yes, onClickListener)
                        .setNegativeButton(R.string.no, onDismiss)
                        .create();
                alertDialog.show();
            }
        }
    }

    private Runnable completeCallback;
    /**
     * Uses the last stored requiredCoins and completeCallback. offerBuy also overwrites
     * completeCallback, so whichever dialog was shown last decides what runs.
     */
    public void showOffer() {
        showOffer(completeCallback, requiredCoins);
    }

    /**
     * Opens the Tapjoy offer wall and then installs a view notifier. When the wall closes, the
     * notifier waits for the resulting coin top-up.
     */
    private void showOffer(final Runnable completeCallback, final int coinsRequired) {
        TapjoyConnect.getTapjoyConnectInstance().showOffers();
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier() {
            /**
             * Called when the view will open.
             *
             * @param viewType
             *            the type of view that will open
             */
            @Override
            public void viewWillOpen(int viewType) {

            }

            /**
             * Called when the view will close.
             *
             * @param viewType
             *            the type of view that will close
             */
            @Override
            public void viewWillClose(int viewType) {
                // Gives the spend response 2.5 seconds of uptime after the wall closes. If the
                // coins then cover the requirement the callback runs; otherwise the rest is
                // bought. For example, with 100 required and 80 held, buyEnoughCoins looks for a
                // pack of at least 20.
                addTapjoyCoinAddedListener(SystemClock.uptimeMillis() + 2500, new Runnable() {
                    @Override
                    public void run() {
                        if(completeCallback != null) {
                            if (iapInterface.getMcInventory().getNumCoins() >= coinsRequired) {
                                completeCallback.run();
                            } else {
                                buyEnoughCoins(coinsRequired, completeCallback);
                            }
                        }
                    }
                });

            }

            /**
             * Called when the view did open.
             *
             * @param viewType
             *            the type of view that did open
             */
            @Override
            public void viewDidOpen(int viewType) {

            }

            /**
             * Called when the view did close.
             *
             * @param viewType
             *            the type of view that did close
             */
            @Override
            public void viewDidClose(int viewType) {

            } });



    }

    /**
     * A failure queues the request for onPostResume rather than showing a dialog at once; a
     * completion runs the callback if there is one. Both handlers return true.
     */
    private void addFailPurchaseListener(final int coinsRequired, final Runnable completeCallback) {
        this.iapInterface.addPurchaseListener(new PurchaseListener() {
            @Override
            public boolean onPurchaseFailed() {
                dialogs.put(coinsRequired, completeCallback);
                return true;
            }

            @Override
            public boolean onPurchaseCompleted(String skuId) {
                if(completeCallback != null) {
                    completeCallback.run();
                }
                return true;
            }
        });
    }



    public interface PurchaseListener{
        public boolean onPurchaseFailed();
        public boolean onPurchaseCompleted(String sku);
    }

    /**
     * The item offered by the last fragment-path offerBuy; purchaseItem reads it.
     */
    private StoreItem item;

    /**
     * Buys the item only if the inventory does not already hold it, and runs completeListener only
     * when a purchase was made.
     */
    public void offerBuy(Fragment targetFragment, final StoreItem item, final Runnable completeListener) {
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!iapInterface.getMcInventory().hasItem(item)) {
                    iapInterface.getMcInventory().purchase(item);
                    if(completeListener != null)
                        completeListener.run();
                }
            }
        };

        final DialogInterface.OnClickListener onDismiss = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        if(this.iapManagerHolder.getSupportFragmentManager() != null) {
            // On the fragment path the buttons are handled elsewhere through
            // BUY_CATEGORY_REQUEST_CODE, so the item and listener are stored for purchaseItem().
            this.item = item;

            completeCallback = completeListener;
            SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.createBuilder(this.activity, this.iapManagerHolder.getSupportFragmentManager())
                    .setTitle(item.getName())
                    .setMessage(this.activity.getString(R.string.would_you_like_to_unlock, item.getName(), item.getValue()))
                    .setPositiveButtonText(R.string.yes)
                    .setNegativeButtonText(R.string.no)
                    .setRequestCode(BUY_CATEGORY_REQUEST_CODE)
                    .show();
        } else {
            AlertDialog alertDialog =  new AlertDialog.Builder(this.activity)
                    .setTitle(item.getName())
                    .setMessage(this.activity.getString(R.string.would_you_like_to_unlock, item.getName(), item.getValue()))
                    .setPositiveButton(R.string.yes, onClickListener)
                    .setNegativeButton(R.string.no, onDismiss)
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Acts on the item and completeCallback stored by the last offerBuy; a later
     * showPurchaseFailDialog replaces completeCallback.
     */
    public void purchaseItem() {
        if (!iapInterface.getMcInventory().hasItem(item)) {
            iapInterface.getMcInventory().purchase(item);
            if(completeCallback != null)
                completeCallback.run();
        }
    }

    public InAppPurchaseInterface getIapInterface() {
        return iapInterface;
    }

    public boolean isGooglePlay() {
        return isGooglePlay;
    }

    /**
     * After onCreate isGooglePlay is true, so the Play Store market URI is opened; the web-store
     * branch is taken only if onCreate has not run.
     */
    public void startOwnGooglePlayActivity(Context c) {
        if(isGooglePlay()) {
            c.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+this.config.getPackageId())));

        }   else {
            c.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+config.getPackageId())));
        }
    }

    public boolean isTapjoyAvailable() {
        return mTapjoyAvailable;
    }
}
