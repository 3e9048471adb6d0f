package com.telderix.skintoolkit.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telderix.shopping.CoinStoreActivity;
import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.eula.EulaActivity;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.store.MiscStoreItem;

import fi.jalriria.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SkinCollectionActivityTest {

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static void acceptEula() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(EulaActivity.EULA_ACCEPTED_KEY, true).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the skin collection and waits until the bundled categories are unpacked and listed. */
    static SkinCollectionActivity open(Intent intent) throws InterruptedException {
        SkinCollectionActivity activity = Robolectric.buildActivity(SkinCollectionActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && find(activity, "Knights 1") == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNotNull("the bundled skins are listed", find(activity, "Knights 1"));
        return activity;
    }

    /** The list item that reads the text or description, laid out, or null. */
    static View find(Activity activity, String label) {
        return findIn(activity, R.id.skin_grid, label);
    }

    static View findIn(Activity activity, int listId, String label) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (label.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void eulaDeclinedClosesAndAcceptedIsRemembered() throws Exception {
        SkinCollectionActivity first = Robolectric.buildActivity(SkinCollectionActivity.class).setup().get();
        IntentForResult eula = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), eula.intent.getComponent().getClassName());

        EulaActivity declined = Robolectric.buildActivity(EulaActivity.class, eula.intent).setup().get();
        declined.findViewById(R.id.eula_decline).performClick();
        shadowOf(first).receiveResult(eula.intent, shadowOf(declined).getResultCode(), null);
        assertTrue(first.isFinishing());

        SkinCollectionActivity second = Robolectric.buildActivity(SkinCollectionActivity.class).setup().get();
        eula = shadowOf(second).getNextStartedActivityForResult();
        EulaActivity accepted = Robolectric.buildActivity(EulaActivity.class, eula.intent).setup().get();
        accepted.findViewById(R.id.eula_accept).performClick();
        shadowOf(second).receiveResult(eula.intent, shadowOf(accepted).getResultCode(), null);
        assertFalse(second.isFinishing());

        SkinCollectionActivity third = Robolectric.buildActivity(SkinCollectionActivity.class).setup().get();
        assertNull(shadowOf(third).getNextStartedActivityForResult());
    }

    @Test
    public void ratePromptAtTheHundredthLaunchCanBeTurnedOff() throws Exception {
        acceptEula();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("LAUNCH_COUNT", 99).commit();
        open(new Intent());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(com.telderix.shopping.rating.AppRater.isPromptDisabled(PreferenceManager.getDefaultSharedPreferences(context())));
    }

    @Test
    public void listShowsOwnSkinsAndCategoriesUnderHeaders() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.skin_grid);
        int own = list.getChildAdapterPosition(find(activity, "My Skins 1"));
        int knights = list.getChildAdapterPosition(find(activity, "Knights 1"));
        assertTrue(own < knights);
        View knightsHeader = list.getChildAt(knights - 1);
        assertTrue(knightsHeader instanceof SkinCategoryHeader);
        assertEquals(View.VISIBLE, knightsHeader.findViewById(R.id.lock).getVisibility());
        assertNull("armour packs are not listed with the skins", find(activity, "Armour 1"));
    }

    @Test
    public void lockedSkinOffersItsCategoryAndStaysLockedUnpaid() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        find(activity, "Knights 1").performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseItemActivity.class.getName(), offer.getComponent().getClassName());
        SkinCategory knights = offer.getParcelableExtra(PurchaseItemActivity.BUYING_ITEM);
        assertEquals("Knights", knights.getCategoryName());

        PurchaseItemActivity purchase = Robolectric.buildActivity(PurchaseItemActivity.class, offer).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertFalse(new CoinStore(context()).isPurchased(knights));
    }

    /** Taps the list where the view is, as a finger does. */
    static void tap(RecyclerView list, View view) {
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void headersOfferTheirPackOrSkinCreation() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.skin_grid);
        View knightsHeader = list.getChildAt(list.getChildAdapterPosition(find(activity, "Knights 1")) - 1);
        tap(list, knightsHeader);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseItemActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("Knights", ((SkinCategory) offer.getParcelableExtra(PurchaseItemActivity.BUYING_ITEM)).getCategoryName());

        View ownHeader = list.getChildAt(list.getChildAdapterPosition(find(activity, "My Skins 1")) - 1);
        tap(list, ownHeader);
        assertEquals(SkinCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeSkinIsCopiedIntoOwnSkinsForEditing() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        find(activity, "Free Pack 1").performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telderix.skintoolkit.editor._3d.MinecraftSkinPaintActivity", editor.getComponent().getClassName());
        for (int i = 0; i < 200 && find(activity, "My Skins 2") == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNotNull(find(activity, "My Skins 2"));
    }

    @Test
    public void coinsBuyTheCategory() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        CoinStore coins = new CoinStore(context());
        coins.add(MiscStoreItem.COIN, 150);
        find(activity, "Knights 2").performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();

        PurchaseItemActivity purchase = Robolectric.buildActivity(PurchaseItemActivity.class, offer).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertEquals(50, coins.getCount(MiscStoreItem.COIN));
        assertTrue(coins.isPurchased((SkinCategory) offer.getParcelableExtra(PurchaseItemActivity.BUYING_ITEM)));
    }

    @Test
    public void pickingReturnsTheOwnSkinsUri() throws Exception {
        acceptEula();
        ActivityController<SkinCollectionActivity> controller = Robolectric.buildActivity(SkinCollectionActivity.class);
        shadowOf(controller.get()).setCallingActivity(new android.content.ComponentName(context(), DuplicateExistingSkinActivity.class));
        controller.setup();
        SkinCollectionActivity activity = controller.get();
        for (int i = 0; i < 200 && find(activity, "My Skins 1") == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNull("only own skins can be picked", find(activity, "Knights 1"));
        find(activity, "My Skins 1").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("content", shadowOf(activity).getResultIntent().getData().getScheme());
    }

    @Test
    public void searchFetchesThePlayersSkinIntoOwnSkins() throws Exception {
        fi.jalriria.StubServer.start();
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.skin_grid);
        ((android.widget.EditText) list.findViewById(R.id.search_field)).setText("OldRedMiner");
        list.findViewById(R.id.search_button).performClick();
        for (int i = 0; i < 200 && find(activity, "My Skins 2") == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNotNull(find(activity, "My Skins 2"));
    }

    @Test
    public void menuOpensShopFileImportAndContact() throws Exception {
        acceptEula();
        SkinCollectionActivity activity = open(new Intent());
        shadowOf(activity).clickMenuItem(R.id.shop);
        assertEquals(CoinStoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.import_from_file);
        assertEquals(SkinFileImportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.contact);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
