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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import fi.jalriria.AppRunner;
import fi.jalriria.ShadowGles2;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skin3.ArmorCategory;
import fi.jalriria.skincollection.SavingSkinWardrobeActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowGles2.class)
public class WardrobeActivityTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    @Test
    public void armourPreviewShowsOnlyTheChosenPartsArmourOnTheModel() {
        GdxNativesLoader.load();
        // Textures upload to no GL here; their pixmaps are what the screen reads back
        Gdx.gl = Gdx.gl20 = (GL20) java.lang.reflect.Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
        Pixmap armourSkin = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        armourSkin.drawPixel(40, 8, 0x0000FFFF);   // helmet, head overlay
        armourSkin.drawPixel(20, 20, 0xFFFF00FF);  // body base
        armourSkin.drawPixel(20, 36, 0x00FF00FF);  // chest plate, body overlay
        final Texture armourTexture = new Texture(armourSkin);

        WardrobeScreen screen = new WardrobeScreen(null);
        screen.setLayerFilter(ArmorCategory.HEAD);
        screen.setArmorSource(new WardrobeScreen.ArmorSource() {
            @Override
            public WardrobeScreen.Cancellable requestArmor(int index, fi.jalriria.Holder slot, WardrobeScreen.LoadCallback callback) {
                callback.setData(armourTexture);
                return null;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        final Texture[] shown = new Texture[1];
        screen.requestArmor(0, screen.new ArmorSlot(), new WardrobeScreen.LoadCallback() {
            @Override
            public void setData(Texture texture) {
                shown[0] = texture;
            }

            @Override
            public void setFinished(boolean finished) {
            }

            @Override
            public void cancelled() {
            }
        });

        Pixmap preview = shown[0].getTextureData().consumePixmap();
        assertEquals(0x0000FFFF, preview.getPixel(8, 8));   // the helmet on the head's base
        assertEquals(0, preview.getPixel(20, 20));          // neither the body's base nor its chest plate
    }
}
