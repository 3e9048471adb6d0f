/*
 * Sales module plugged in as an ad SDK. It merges sale definitions from remote config and push
 * messages into a SaleStore and sets the billing service's variation postfix from the current
 * sale. It also announces each sale once with a system notification, either at once or through a
 * delayed SaleNotificationWorker. As a SaleListener it re-evaluates the postfix and the
 * announcement schedule on store events. Seen sale ids persist in default shared preferences under
 * "seen_sales", so a sale is announced only once across launches.
 */
package fi.jalriria.sales;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigListener;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.adhost.AdAwareApplication;
import fi.jalriria.ads.AdProvider;
import fi.jalriria.ads.AdSdk;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.fcm.FcmModule;
import fi.jalriria.fcm.RemoteMessageListener;
import fi.jalriria.play_iap.Mipmap;
import fi.jalriria.play_iap.R;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SaleManager implements AdSdk, RemoteMessageListener, SaleStore.SaleListener, AdConfigListener {
    private AdConfigProvider adConfig;
    private Application application;
    private Gson gson;
    /**
     * Loaded in init. saleFilter reads it lazily, so filtering by it works only after init.
     */
    private Set<String> seenSaleIds;
    // Only sales the user has not been notified about yet are considered.
    private SaleStore.SaleFilter saleFilter = new SaleStore.SaleFilter() {
        @Override
        public boolean accept(String id, Sale model) {
            return !SaleManager.this.seenSaleIds.contains(id);
        }
    };
    private SaleStore store;

    /**
     * Uses findBestSale without a filter, which can return an upcoming sale when none is active.
     * When the store returns null, the postfix is left untouched.
     */
    private void applyActiveSalePostfix() {
        Map.Entry<String, Sale> activeSale = this.store.findSaleAt(new Date());
        if (activeSale != null) {
            ((AdAwareApplication) this.application).getBillingService().setVariationPostfix(((Sale) activeSale.getValue()).getVariationPostfix());
        }
    }

    public SaleStore getStore() {
        return this.store;
    }

    @Override
    public void onSalesChanged() {
        applyActiveSalePostfix();
        notifyActiveSale(this.application);
    }

    @Override
    public void onSalesExpired() {
        applyActiveSalePostfix();
    }

    @Override
    public void init(Application application) {
        this.application = application;
        this.store = SaleStore.create(application);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        this.gson = gsonBuilder.create();
        this.seenSaleIds = (Set) this.gson.fromJson(PreferenceManager.getDefaultSharedPreferences(application).getString("seen_sales", "[]"), new TypeToken<HashSet<String>>() {
        }.getType());
        if (application instanceof AdSdkFactory) {
            ((FcmModule) ((AdSdkFactory) application).createSdk(AdConfig.AdType.FCM)).addListener(this);
        }
        this.adConfig = (AdConfigProvider) application;
        // Config sales are merged before this manager registers as a store listener, so that merge
        // does not call back here. The explicit onSalesChanged below then applies the postfix,
        // which onConfigChanged alone does not.
        onConfigChanged(this.adConfig.getConfig());
        this.adConfig.setListener(this);
        this.store.addListener(this);
        onSalesChanged();
    }

    @Override
    public void initWithConfig(Application application, AdConfig.AdConfigKey segment) {
    }

    @Override
    public AdProvider getProvider() {
        return new EmptySaleAdHook();
    }

    @Override
    public void onMessage(Application application, RemoteMessage remoteMessage) {
        // Without a SALES entry, the default "{}" adds nothing, yet listeners are still told of a
        // change and the store is saved.
        String sales = "{}";
        if (remoteMessage.getData().containsKey("SALES")) {
            sales = (String) remoteMessage.getData().get("SALES");
        }
        this.store.addSales((Map) this.gson.fromJson(sales, new TypeToken<Map<String, Sale>>() {
        }.getType()));
        // Persisting here means pushed sales survive a restart, since the SaleStore constructor
        // reads them back from the same key.
        this.store.save(application);
    }

    public void notifyActiveSale(Context context) {
        // Only unseen sales are candidates. The best active one is shown now; otherwise the
        // nearest upcoming one is scheduled.
        Map.Entry<String, Sale> selectedSale = this.store.findBestSale(new Date(), this.saleFilter);
        // Any previously scheduled announcement is dropped first, so at most one tagged worker is
        // pending after each call.
        WorkManager.getInstance().cancelAllWorkByTag("sales-notification-work");
        if (selectedSale != null) {
            String saleId = selectedSale.getKey();
            Sale sale = (Sale) selectedSale.getValue();
            if (sale.isActive(new Date())) {
                Log.d("SaleAdApplicationHook", String.format("Notifying ad %s", new Object[]{saleId}));
                showSaleNotification(context, saleId, sale);
                return;
            }
            // The delay is the time until the sale starts; a start one hour away gives 3600000 ms.
            long delay = sale.getStartTime().getTime() - new Date().getTime();
            Log.d("SaleAdApplicationHook", String.format("Scheduling ad %s in %d", new Object[]{saleId, Long.valueOf(delay)}));
            WorkManager.getInstance().enqueue(((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) ((WorkRequest.Builder) new OneTimeWorkRequest.Builder(SaleNotificationWorker.class).setInitialDelay(delay, TimeUnit.MILLISECONDS)).setInputData(new Data.Builder().putString("sale_id", saleId).build())).addTag("sales-notification-work")).build());
        }
    }

    public void showSaleNotification(Context context, String saleId, Sale sale) {
        // Fires onSalesExpired on every store listener, so this manager reapplies the postfix and
        // banner observers rebuild, even when the sale was already seen.
        this.store.notifyListeners();
        Log.d("SaleAdApplicationHook", String.format("Creatign sales announcement for sale %s", new Object[]{saleId}));
        if (!isSeen(saleId)) {
            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setSmallIcon(Mipmap.ic_launcher);
            notificationBuilder.setContentTitle(context.getString(R.string.sales_notification_title, new Object[]{context.getString(R.string.app_name), sale.getSaleName()}));
            notificationBuilder.setContentText((CharSequence) context.getString(R.string.sales_notification_message, new Object[]{Integer.valueOf(sale.getSalePercent())}));
            notificationBuilder.setAutoCancel(true);
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            if (notificationIntent != null) {
                notificationIntent.addFlags(67108864);
                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 1073741824 | PendingIntent.FLAG_IMMUTABLE));
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.default_notification_channel_name), 3));
            }
            // A fixed id of 0 means a newer sale announcement replaces the previous one in the
            // shade.
            notificationManager.notify(0, notificationBuilder.build());
            // Checking isSeen above and marking here keeps a sale from being announced twice. This
            // call also persists the updated set.
            markSeen(PreferenceManager.getDefaultSharedPreferences(this.application), saleId);
        }
        // Re-running the selection now skips this sale, so the next unseen one is shown or
        // scheduled. The chain ends once no unseen active sale remains.
        notifyActiveSale(context);
    }

    private void markSeen(SharedPreferences prefs, String saleId) {
        this.seenSaleIds.add(saleId);
        prefs.edit().putString("seen_sales", this.gson.toJson(this.seenSaleIds)).apply();
    }

    private boolean isSeen(String saleId) {
        return this.seenSaleIds.contains(saleId);
    }

    @Override
    public void onConfigChanged(AdConfig adConfig) {
        // Expects the GENERAL, SALES config node to be a JSON object mapping sale ids to sales.
        // Config sales are merged here but not saved to preferences.
        JsonObject config = adConfig.get(new JsonObject(), new Object[]{AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.SALES}).getAsJsonObject();
        this.store.addSales((Map) this.gson.fromJson(config, new TypeToken<Map<String, Sale>>() {
        }.getType()));
        notifyActiveSale(this.application);
    }
}
