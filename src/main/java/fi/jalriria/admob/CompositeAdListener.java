/*
 * Fans each AdMob ad callback out to a list of listeners, so one ad view can carry several of
 * them. Each callback first runs the base AdListener method and then calls the matching method on
 * every listener in list order; onAdFailedToLoad passes its error code through unchanged. Unlike
 * AnalyticsAdListener, it forwards onAdLeftApplication too.
 */
package fi.jalriria.admob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeAdListener extends com.google.android.gms.ads.AdListener {

    private List<com.google.android.gms.ads.AdListener> listeners;

    public CompositeAdListener(com.google.android.gms.ads.AdListener... listeners) {
        // The varargs array is copied into a new ArrayList, so later changes to the array do not
        // reach this listener.
        this(new ArrayList<>(Arrays.asList(listeners)));
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // A listener that throws stops the ones after it from being called.
        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdImpression();
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdClicked();
        }
    }

    public CompositeAdListener(List<com.google.android.gms.ads.AdListener> listeners) {
        // Stores the caller's list itself, so adding to or removing from it changes who is
        // notified; a null list makes every callback throw.
        this.listeners = listeners;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);

        for (com.google.android.gms.ads.AdListener adListener : listeners) {
            adListener.onAdFailedToLoad(i);
        }
    }
}
