package fi.jalriria.wardrobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skincollection.SavingSkinWardrobeActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = WardrobeActivityTest.GlesDevice.class)
public class WardrobeActivityTest {

    /** The device has OpenGL ES 2 (Robolectric has no EGL); its GL thread never gets a surface. */
    @Implements(AndroidGraphics.class)
    public static class GlesDevice {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int lockOfFirst(RecyclerView armour) {
        RecyclerView.ViewHolder holder = armour.findViewHolderForAdapterPosition(0);
        return holder == null ? -1 : holder.itemView.findViewById(R.id.lock).getVisibility();
    }

    /** What the GL thread does with posted runnables before a frame. */
    private static void runGlRunnables(WardrobeActivity activity) {
        for (Runnable runnable : activity.getRunnables()) {
            runnable.run();
        }
        activity.getRunnables().clear();
    }

    @Test
    public void wardrobeFromTheUseChooserListsArmourAndSendsALockedOneToThePurchase() throws Exception {
        StubServer.start();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap skin = BitmapFactory.decodeResource(ApplicationProvider.getApplicationContext().getResources(), R.drawable.steve, options);
        SavingSkinWardrobeActivity saving = Robolectric.buildActivity(SavingSkinWardrobeActivity.class,
                new Intent().putExtra("skin_bitmap", skin)).setup().get();
        Intent wardrobeIntent = shadowOf(saving).getNextStartedActivityForResult().intent;
        assertEquals(WardrobeActivity.class.getName(), wardrobeIntent.getComponent().getClassName());

        WardrobeActivity wardrobe = Robolectric.buildActivity(WardrobeActivity.class, wardrobeIntent).setup().get();
        ShadowActivity shadow = shadowOf(wardrobe);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.view.ViewGroup) wardrobe.findViewById(R.id.editor_holder)).getChildCount());

        // Classic and Knights; Legends is shown only to its owners
        Spinner collections = wardrobe.findViewById(R.id.category_spinner);
        assertEquals(2, collections.getAdapter().getCount());
        RecyclerView parts = wardrobe.findViewById(R.id.part_selection_recycler_view);
        RecyclerView armour = wardrobe.findViewById(R.id.armor_selection_view);
        idleUntil(() -> armour.getAdapter().getItemCount() == 20 && lockOfFirst(armour) != -1);
        assertEquals(20, armour.getAdapter().getItemCount());
        assertEquals(4, parts.getAdapter().getItemCount());

        parts.findViewHolderForAdapterPosition(1).itemView.performClick();   // Head
        assertEquals(View.GONE, lockOfFirst(armour));

        collections.setSelection(1);   // Knights, an unpaid pack
        idleUntil(() -> lockOfFirst(armour) == View.VISIBLE);
        assertEquals(View.VISIBLE, lockOfFirst(armour));
        armour.findViewHolderForAdapterPosition(0).itemView.performClick();

        shadow.clickMenuItem(R.id.apply);
        runGlRunnables(wardrobe);
        Intent purchase = shadow.getNextStartedActivity();
        assertNotNull(purchase);
        assertEquals(PurchaseItemActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(PurchaseType.SKIN_PACK.ordinal(), purchase.getIntExtra("purchase_type", -1));
        assertEquals(2, purchase.getIntExtra("purchase_id", -1));
    }
}
