/*
 * WorkManager job queued by SaleManager.notifyActiveSale. When its delay elapses, it fetches the
 * SaleManager from the application's SDK factory and announces the sale whose id arrived as
 * "sale_id" input, then reports success.
 */
package fi.jalriria.sales;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdkFactory;

public class SaleNotificationWorker extends Worker {
    public SaleNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        SaleManager manager = (SaleManager) ((AdSdkFactory) getApplicationContext()).createSdk(AdConfig.AdType.SALE);
        String saleId = getInputData().getString("sale_id");
        manager.showSaleNotification(getApplicationContext(), saleId, manager.getStore().getSale(saleId));
        return ListenableWorker.Result.success();
    }
}
