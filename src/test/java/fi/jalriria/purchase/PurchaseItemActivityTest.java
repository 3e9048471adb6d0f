package fi.jalriria.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import fi.jalriria.AppRunner;
import fi.jalriria.MinecraftBuyWallActivity;
import fi.jalriria.otherapps.OtherAppsActivity;
import fi.jalriria.play_iap.PurchaseActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.play_iap.SubscribeActivity;
import fi.jalriria.play_iap.SubscribeFallbackPurchaseProxyActivity;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class PurchaseItemActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final PurchaseStore store = ((StoreProvider) app).getPurchaseStore();

    @Test
    public void enoughCoinsBuyTheLockedCollection() {
        store.addGenericItems(300);
        PurchaseItemActivity purchase = openKnights();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) purchase.getSupportFragmentManager().findFragmentByTag("alert-dialog-fragment")).getDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.would_you_like_to_purchase_s_for_d_coins, "Knights", 250)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertEquals(50, store.getGenericCount());
        assertTrue(store.hasItem(PurchaseType.SKIN_PACK, 2));
    }

    @Test
    public void tooFewCoinsOfferCoinsWhichBillingLeavesUnpaid() {
        PurchaseItemActivity purchase = openKnights();
        Intent fallback = shadowOf(purchase).getNextStartedActivityForResult().intent;
        assertEquals(SubscribeFallbackPurchaseProxyActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals("500_coins", fallback.getStringExtra("purchase_sku_id"));

        Activity proxy = Robolectric.buildActivity(SubscribeFallbackPurchaseProxyActivity.class, fallback).setup().get();
        Intent subscribe = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("premium_yearly", subscribe.getStringExtra("sku_id"));
        Activity subscribeActivity = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(subscribeActivity).getResultCode());
        shadowOf(proxy).receiveResult(subscribe, Activity.RESULT_CANCELED, null);

        Intent coins = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseActivity.class.getName(), coins.getComponent().getClassName());
        Activity coinsActivity = Robolectric.buildActivity(PurchaseActivity.class, coins).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(coinsActivity).getResultCode());
        shadowOf(proxy).receiveResult(coins, Activity.RESULT_CANCELED, null);

        Intent wall = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MinecraftBuyWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(OtherAppsActivity.class.getName(), shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxy).getResultCode());
        shadowOf(purchase).receiveResult(fallback, Activity.RESULT_CANCELED, null);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertEquals(0, store.getGenericCount());
        assertFalse(store.hasItem(PurchaseType.SKIN_PACK, 2));

        MinecraftBuyWallActivity buyWall = Robolectric.buildActivity(MinecraftBuyWallActivity.class, wall).setup().get();
        idle();
        assertEquals(app.getString(R.string.go_premium_and_remove_ads), ((TextView) buyWall.findViewById(R.id.perks_title)).getText().toString());
        assertTrue(texts(buyWall.findViewById(R.id.perks)).contains(app.getString(R.string.access_to_all_clothes)));
        buyWall.findViewById(R.id.cancel).performClick();
        assertTrue(buyWall.isFinishing());
    }

    @Test
    public void stillShortAfterACoinPurchaseGivesUp() {
        PurchaseItemActivity purchase = openKnights();
        Intent fallback = shadowOf(purchase).getNextStartedActivityForResult().intent;
        store.addGenericItems(100);
        shadowOf(purchase).receiveResult(fallback, Activity.RESULT_OK, null);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertEquals(100, store.getGenericCount());
    }

    /** From the app's start: the locked Knights collection's header opens its purchase. */
    private PurchaseItemActivity openKnights() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        idle();
        RecyclerView list = launcher.findViewById(R.id.skin_collection_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith("Knights")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PurchaseItemActivity.class.getName(), intent.getComponent().getClassName());
        PurchaseItemActivity purchase = Robolectric.buildActivity(PurchaseItemActivity.class, intent).setup().get();
        idle();
        return purchase;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
