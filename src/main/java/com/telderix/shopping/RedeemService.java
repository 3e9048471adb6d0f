/*
 * Redeems a code on IntentService's worker thread: it posts the code as a form, parses the JSON
 * reply into a RedeemResponse, adds coins to the store inventory on success, and reports each
 * stage. Every stage goes through updateState, which stores the UpdateType in RedeemDataSource and
 * then sends a local broadcast with the type and response. Listeners can therefore read the state
 * from storage or from the broadcast. Both helpers are created in onCreate, which the framework
 * runs before onHandleIntent.
 */
package com.telderix.shopping;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telderix.iaplibrary.database.StoreDataSource;
import com.telderix.iaplibrary.store.McInventory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RedeemService extends IntentService {

    private static final String REDEEM_SERVICE = "RedeemService";
    public static final String REDEEM_CODE = "REDEEM_CODE";

    public static final String UPDATE_TYPE = "UPDATE_TYPE";
    public static final String REDEEM_RESPONSE = "REDEEM_RESPONSE";

    public static final String BROADCAST_REDEEM_ACTION = "com.telderix.services.RedeemService.BROADCAST";

    private LocalBroadcastManager mLocalBroadcastManager;
    private RedeemDataSource mRedeemDataSource;

    public RedeemService() {
        super(REDEEM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String code = intent.getStringExtra(REDEEM_CODE);

        // START is sent with a null response, so receivers cannot assume REDEEM_RESPONSE is
        // present.
        updateState(UpdateType.START, null);

        HttpPost post =  new HttpPost(fi.jalriria.skinstealer.SkinFetchService.remote(getString(R.string.redeem_api_url)));

        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("action", "redeem"));
        nvp.add(new BasicNameValuePair("code", code));

        // A new client is made for each intent, and its connection manager is shut down in the
        // finally block on every path.
        DefaultHttpClient client = new DefaultHttpClient();

        try {

            post.setEntity(new UrlEncodedFormEntity(nvp));

            HttpResponse response = client.execute(post);

            String stringResponse = EntityUtils.toString(response.getEntity());

            Gson gson = new GsonBuilder().create();

            // Gson fills fields by name, so the JSON keys must be "error" and "coinsRedeemed". An
            // absent "error" key leaves it null and the redeem succeeds. An empty body makes
            // fromJson return null, which fails at isError and ends up in the catch block.
            RedeemResponse redeemResponse = gson.fromJson(stringResponse, RedeemResponse.class);

            if (!redeemResponse.isError()) {
                // The store database is open only for the coin credit, and the redeemed flag is
                // set only after the coins were added.
                StoreDataSource dataSource = new StoreDataSource(this);
                dataSource.open();

                McInventory inventory = new McInventory(dataSource);
                inventory.addCoins(redeemResponse.getCoinsRedeemed());
                dataSource.close();

                mRedeemDataSource.setHasReedemed(true);

                updateState(UpdateType.FINISH, redeemResponse);
            } else {
                updateState(UpdateType.FAIL, redeemResponse);
            }

        } catch (Exception e) {
            // Any exception (encoding, network, parsing or database) is reported as FAIL with a
            // localized generic message and 0 coins, replacing whatever the server returned.
            updateState(UpdateType.FAIL, new RedeemResponse(getString(R.string.error_contacting_server_), 0));
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The state is saved before the broadcast, so a receiver that reads RedeemDataSource when it
     * gets the broadcast sees the new state.
     */
    private void updateState(UpdateType updateType, RedeemResponse response) {
        mRedeemDataSource.setState(updateType);
        broadcastUpdate(updateType, response);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mRedeemDataSource = new RedeemDataSource(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This runs whenever the service is destroyed, including after a FINISH, so the stored
        // state then becomes FAIL.
        mRedeemDataSource.setState(UpdateType.FAIL);
    }

    /**
     * The response is put in as a Parcelable extra, which is why RedeemResponse implements
     * Parcelable; the UpdateType is put in as a Serializable enum.
     */
    private void broadcastUpdate(UpdateType updateType, RedeemResponse response) {
        Intent startIntent = new Intent(BROADCAST_REDEEM_ACTION);
        startIntent.putExtra(UPDATE_TYPE, updateType);
        startIntent.putExtra(REDEEM_RESPONSE, response);
        mLocalBroadcastManager.sendBroadcast(startIntent);
    }
}
