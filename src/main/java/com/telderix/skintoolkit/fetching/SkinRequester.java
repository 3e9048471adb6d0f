package com.telderix.skintoolkit.fetching;

import android.content.Context;
import android.widget.Toast;

import com.telderix.skintoolkit.MainApplication;
import com.telderix.skintoolkit.importer.SkinImporter;
import com.telderix.skintoolkit.networking.RequestManager;
import com.telderix.skintoolkit.networking.RequestSubscriber;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches a player's skin into a category in the background, as a request that the
 * RequestManager keeps while it runs; a failure is shown as a toast.
 */
public class SkinRequester {
    private final Context context;
    private final RequestManager requestManager;

    public SkinRequester(Context context, RequestManager requestManager) {
        this.context = context.getApplicationContext();
        this.requestManager = requestManager;
    }

    public void request(final SkinCategory category, final String playerName) {
        Observable<Skin> request = new SkinImporter(context, ((MainApplication) context).getNetworkClient())
                .createRequest(category, playerName);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<Skin>(requestManager, request) {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
