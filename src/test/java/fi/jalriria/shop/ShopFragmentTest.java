package fi.jalriria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.testing.TestWorkerBuilder;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;

import fi.jalriria.AppRunner;
import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.play_iap.PurchaseActivity;
import fi.jalriria.play_iap.PurchaseRewardedOfferFallbackProxyActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void coinBalanceOpensTheShopWhosePacksBuyUnpaid() {
        VerticalSkinCollectionActivity launcher = launch();
        ShopFragment shop = openShop(launcher);
        RecyclerView packs = shop.getDialog().findViewById(R.id.items);
        assertEquals(6, packs.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = packs.findViewHolderForAdapterPosition(0);
        assertEquals("100", ((TextView) first.itemView.findViewById(R.id.coin_count_text)).getText().toString());
        first.itemView.performClick();

        Intent proxy = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PurchaseRewardedOfferFallbackProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Activity proxyActivity = Robolectric.buildActivity(PurchaseRewardedOfferFallbackProxyActivity.class, proxy).setup().get();
        Intent purchase = shadowOf(proxyActivity).getNextStartedActivityForResult().intent;
        assertEquals("100_coins", purchase.getStringExtra("sku_id"));
        Activity purchaseActivity = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
        idle();
        assertEquals(app.getString(R.string.google_play_services_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(purchaseActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchaseActivity).getResultCode());
        shadowOf(proxyActivity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
        assertTrue(proxyActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxyActivity).getResultCode());
        assertEquals("0", ((TextView) shop.getDialog().findViewById(R.id.coins)).getText().toString());
    }

    @Test
    public void promoCodeCreditsItsCoinsOnceOnly() throws Exception {
        addRewardCode("BLOCKS2024", 300);
        VerticalSkinCollectionActivity launcher = launch();
        ShopFragment shop = openShop(launcher);
        ((TextView) shop.getDialog().findViewById(R.id.input_edit_text)).setText("BLOCKS2024");
        shop.getDialog().findViewById(R.id.search_icon_image_view).performClick();
        List<WorkInfo> enqueued = WorkManager.getInstance(app).getWorkInfosByTag(CodeRedeemWorker.class.getName()).get();
        assertEquals(1, enqueued.size());
        assertEquals(NetworkType.CONNECTED, enqueued.get(0).getConstraints().getRequiredNetworkType());

        // Robolectric's WorkManager never sees its CONNECTED constraint met, so the work runs here.
        assertEquals(ListenableWorker.Result.success(), redeem("BLOCKS2024"));
        idle();
        assertEquals("300", ((TextView) shop.getDialog().findViewById(R.id.coins)).getText().toString());
        assertEquals(ListenableWorker.Result.failure(), redeem("BLOCKS2024"));
        assertEquals(300, ((StoreProvider) app).getPurchaseStore().getGenericCount());
    }

    @Test
    public void unknownCodeIsRefused() {
        addRewardCode("BLOCKS2024", 300);
        assertEquals(ListenableWorker.Result.failure(), redeem("blocks2024"));
        assertEquals(0, ((StoreProvider) app).getPurchaseStore().getGenericCount());
    }

    private ListenableWorker.Result redeem(String code) {
        return TestWorkerBuilder.from(app, CodeRedeemWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putString("CODE", code).build()).build().doWork();
    }

    /** The config's reward codes are keyed by the code's MD5, upper-case hex. */
    private void addRewardCode(String code, int coins) {
        // The manifest names no version, and AdConfig.load replaces a stored config by the asset while the installed
        // version differs from the one it last loaded; this app has one, and has loaded its config under it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AdConfig.load(app);
        AdConfig config = ((AdConfigProvider) app).getConfig();
        JsonObject data = config.getData().deepCopy().getAsJsonObject();
        data.getAsJsonObject("GENERAL").getAsJsonObject("CODE_REWARDS").addProperty(CodeRedeemWorker.md5Hex(code), coins);
        AdConfig.save(app, new AdConfig(data));
    }

    private VerticalSkinCollectionActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        idle();
        return launcher;
    }

    private ShopFragment openShop(VerticalSkinCollectionActivity launcher) {
        MenuItem coins = ((Toolbar) launcher.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.coins);
        assertEquals(String.valueOf(((StoreProvider) app).getPurchaseStore().getGenericCount()),
                ((TextView) coins.getActionView().findViewById(R.id.coins_text)).getText().toString());
        coins.getActionView().performClick();
        idle();
        return (ShopFragment) launcher.getSupportFragmentManager().findFragmentByTag("shop-fragment");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
