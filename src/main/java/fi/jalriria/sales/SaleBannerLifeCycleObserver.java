/*
 * Drives one SaleBannerView from the SaleStore while its lifecycle owner is resumed. resume shows
 * the first active sale, starts a once-a-second countdown through refreshRunnable and subscribes
 * to store events. pause unsubscribes and clears pending work on both handlers. Store events are
 * posted to the main-looper handler, where the banner is rebuilt and the countdown restarted.
 */
package fi.jalriria.sales;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Date;
import java.util.Map;

public class SaleBannerLifeCycleObserver implements LifecycleObserver, SaleStore.SaleListener {
    private SaleBannerView banner;
    private SaleStore store;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entry picked by the last updateBanner. A null here stops the countdown loop at its next run.
     */
    private Map.Entry<String, Sale> selectedSale;
    private Handler handler = new Handler();
    // Updates the countdown once a second until the sale ends, then refreshes the banner.
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (SaleBannerLifeCycleObserver.this.selectedSale != null) {
                long now = System.currentTimeMillis();
                long endTime = ((Sale) SaleBannerLifeCycleObserver.this.selectedSale.getValue()).getEndTime().getTime();
                // Once the end time is reached, the banner is rebuilt from whatever sale is active
                // now, and the countdown carries on for that sale if there is one.
                if (endTime - now > 0) {
                    SaleBannerLifeCycleObserver.this.banner.updateTimer(endTime - now);
                    SaleBannerLifeCycleObserver.this.handler.postDelayed(this, 1000);
                    return;
                }
                SaleBannerLifeCycleObserver.this.updateBanner();
                SaleBannerLifeCycleObserver.this.handler.post(this);
            }
        }
    };

    public SaleBannerLifeCycleObserver(SaleBannerView banner, SaleStore store) {
        this.banner = banner;
        this.store = store;
    }

    @Override
    public void onSalesChanged() {
        scheduleUpdate();
    }

    @Override
    public void onSalesExpired() {
        scheduleUpdate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        this.store.removeListener(this);
        this.mainHandler.removeCallbacksAndMessages(null);
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        updateBanner();
        // Running the step inline fills the timer text at once instead of one second later.
        this.refreshRunnable.run();
        this.store.addListener(this);
    }

    private void updateBanner() {
        // findActiveSale returns the first active entry the store's map yields, not the
        // highest-percent one.
        this.selectedSale = this.store.findActiveSale(new Date());
        this.banner.setup(this.selectedSale != null ? (Sale) this.selectedSale.getValue() : null);
    }

    private void scheduleUpdate() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SaleBannerLifeCycleObserver.this.updateBanner();
                // Cancelling first keeps a single countdown chain alive. Without it, each store
                // event would add another loop and the timer would update several times a second.
                SaleBannerLifeCycleObserver.this.handler.removeCallbacks(SaleBannerLifeCycleObserver.this.refreshRunnable);
                SaleBannerLifeCycleObserver.this.handler.post(SaleBannerLifeCycleObserver.this.refreshRunnable);
            }
        });
    }
}
