package fi.jalriria.skinbasechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telderix.skintoolkit.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skindata.SkinCollectionEntity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkinBaseChooserTest {

    private static void waitFor(ActivityController<?> controller) throws InterruptedException {
        for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void pickSkinChoicesAreSteveRandomAndGalleryAndSteveAnswersAtOnce() {
        MainApplication app = ApplicationProvider.getApplicationContext();
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent("fi.example.PICK_SKIN"), android.content.pm.PackageManager.GET_META_DATA)) {
            names.add(info.activityInfo.name.substring(info.activityInfo.name.lastIndexOf('.') + 1) + ":" + info.activityInfo.metaData.getInt("order"));
        }
        assertTrue(names.toString(), names.containsAll(List.of("SteveSkinPickActivity:0", "RandomSkinPickActivity:1", "GalleryPickActivity:2")));

        Activity steve = Robolectric.buildActivity(SteveSkinPickActivity.class).setup().get();
        Bitmap skin = shadowOf(steve).getResultIntent().getParcelableExtra("skin_bitmap");
        assertEquals(Activity.RESULT_OK, shadowOf(steve).getResultCode());
        assertEquals(64, skin.getWidth());
        assertEquals(64, skin.getHeight());
    }

    @Test
    public void randomSkinComesFromAnOwnedCollectionOrTellsNoneIsOwned() throws Exception {
        StubServer.start();
        MainApplication app = ApplicationProvider.getApplicationContext();
        // Classic is free in the seeds; make it a paid pack and buy Knights (id 2).
        app.getDataStore().update(SkinCollectionEntity.class).set(SkinCollectionEntity.PRICE_ATTRIBUTE, 100)
                .where(SkinCollectionEntity.ID_ATTRIBUTE.eq(1)).get().value();
        app.getPurchaseStore().addItems(PurchaseType.SKIN_PACK, 2, 1);

        ActivityController<RandomSkinPickActivity> random = Robolectric.buildActivity(RandomSkinPickActivity.class).setup();
        waitFor(random);
        assertEquals(Activity.RESULT_OK, shadowOf(random.get()).getResultCode());
        Bitmap skin = shadowOf(random.get()).getResultIntent().getParcelableExtra("skin_bitmap");
        assertEquals(64, skin.getWidth());

        // Nothing owned and nothing free.
        app.getDataStore().delete(fi.jalriria.inventorydata.InventoryItemEntity.class).get().value();
        random = Robolectric.buildActivity(RandomSkinPickActivity.class).setup();
        assertTrue(random.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(random.get()).getResultCode());
        assertEquals(app.getString(R.string.you_dont_own_any_skin_packs), ShadowToast.getTextOfLatestToast());
    }
}
