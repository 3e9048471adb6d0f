package fi.jalriria;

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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.anjlab.android.iab.v3.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.play_iap.R;
import fi.jalriria.play_iap.SubscribeActivity;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class MinecraftBuyWallActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void skinCapOffersPremiumWhichBillingLeavesUnpaid() {
        for (int i = 0; i < 3; i++) {
            LocalSkinEntity skin = new LocalSkinEntity();
            skin.setPath(app.getFilesDir() + "/skin" + i + ".png");
            ((DatabaseProvider) app).getDataStore().insert(skin);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        idle();
        launcher.findViewById(R.id.create_skin_button).performClick();

        Intent subscribe = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("premium_yearly", subscribe.getStringExtra("sku_id"));
        Activity subscribeActivity = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
        assertEquals(app.getString(R.string.google_play_services_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(subscribeActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(subscribeActivity).getResultCode());

        shadowOf(launcher).receiveResult(subscribe, Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("alert-dialog-fragment")).getDialog();
        View decor = dialog.getWindow().getDecorView();
        assertEquals(app.getString(R.string.sorry), ((TextView) decor.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.sorry_free_users_can_only_create_3_skins_at_a_time), ((TextView) decor.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.subscribe), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("premium_yearly", shadowOf(launcher).getNextStartedActivity().getStringExtra("sku_id"));
    }

    @Test
    public void optionsComeFromSkuDetailsAndProceedSubscribes() throws Exception {
        ActivityController<MinecraftBuyWallActivity> controller = Robolectric.buildActivity(MinecraftBuyWallActivity.class, MinecraftBuyWallActivity.createIntent(app)).setup();
        MinecraftBuyWallActivity wall = controller.get();
        idle();
        BuyWallFragment fragment = (BuyWallFragment) wall.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SkuDetails weekly = new SkuDetails(new JSONObject("{\"productId\":\"premium_weekly\",\"type\":\"subs\",\"price\":\"€1.99\",\"subscriptionPeriod\":\"P1W\",\"freeTrialPeriod\":\"P3D\"}"));
        SkuDetails yearly = new SkuDetails(new JSONObject("{\"productId\":\"premium_yearly\",\"type\":\"subs\",\"price\":\"€19.99\",\"subscriptionPeriod\":\"P1Y\"}"));
        fragment.getSubscriptionOptionsAdapter().updateSkuPair(new fi.jalriria.buywall.BuyWallFragment.SubscriptionTypeSkuDetails(weekly, yearly));
        idle();

        RecyclerView options = wall.findViewById(R.id.options);
        assertEquals("Yearly: €19.99", ((TextView) options.getChildAt(0).findViewById(R.id.options_title)).getText().toString());
        assertEquals("3 days trial, then €1.99 / 1 week", ((TextView) options.getChildAt(1).findViewById(R.id.options_title)).getText().toString());
        assertEquals("3 days free trial - Cancel anytime", ((TextView) wall.findViewById(R.id.proceed_description)).getText().toString());
        assertTrue(((TextView) wall.findViewById(R.id.disclaimer)).getText().toString().startsWith("Subscription renewing each 1 week for €1.99 / 1 week."));

        wall.findViewById(R.id.proceed).performClick();
        Intent subscribe = shadowOf(wall).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("premium_weekly", subscribe.getStringExtra("sku_id"));

        options.getChildAt(0).performClick();
        idle();
        wall.findViewById(R.id.proceed).performClick();
        assertEquals("premium_yearly", shadowOf(wall).getNextStartedActivity().getStringExtra("sku_id"));
    }

    @Test
    public void onlyPremiumClosesTheWall() {
        ActivityController<MinecraftBuyWallActivity> controller = Robolectric.buildActivity(MinecraftBuyWallActivity.class, MinecraftBuyWallActivity.createIntent(app)).setup();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        ((StoreProvider) app).getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_weekly"));
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
