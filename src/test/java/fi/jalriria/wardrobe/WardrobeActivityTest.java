package fi.jalriria.wardrobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.telderix.skintoolkit.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import fi.jalriria.AppRunner;
import fi.jalriria.Device;
import fi.jalriria.ShadowGles2;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skin3.ArmorCategory;
import fi.jalriria.skinbasechooser.GalleryPickActivity;
import fi.jalriria.skinbasechooser.SkinChooserDialogFragment;
import fi.jalriria.skincollection.SavingSkinWardrobeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import javax.microedition.khronos.opengles.GL10;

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

    private static Drawable thumbnail(RecyclerView armour) {
        RecyclerView.ViewHolder holder = armour.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((ImageView) holder.itemView.findViewById(R.id.armor_image_view)).getDrawable();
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
        assertEquals(1, ((ViewGroup) wardrobe.findViewById(R.id.editor_holder)).getChildCount());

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
    @Config(shadows = {ShadowGles2.class, Device.ImageDecoding.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutASkinThePickSkinChooserOpensAndTheGallerysLegacySkinBecomesTheBase() throws Exception {
        ActivityController<WardrobeActivity> controller =
                Robolectric.buildActivity(WardrobeActivity.class, WardrobeActivity.createIntent(ApplicationProvider.getApplicationContext())).setup();
        WardrobeActivity wardrobe = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment)
                wardrobe.getSupportFragmentManager().findFragmentByTag("choose-skin-base-dialog-fragment");
        assertEquals(SkinChooserDialogFragment.class, chooser.getClass());
        assertEquals(0, ((ViewGroup) wardrobe.findViewById(R.id.editor_holder)).getChildCount());
        RecyclerView items = chooser.getDialog().findViewById(R.id.items);
        assertEquals(3, items.getChildCount());   // Steve, a random skin, the gallery
        items.getChildAt(2).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(wardrobe).getNextStartedActivityForResult();
        assertEquals(GalleryPickActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // The gallery hands back a 64x32 image
        Activity pick = Robolectric.buildActivity(GalleryPickActivity.class, gallery.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(pick).getNextStartedActivityForResult();
        Bitmap legacy = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        legacy.eraseColor(0xffffffff);
        legacy.setPixel(5, 25, 0xff0000ff);   // the right leg's front
        Uri uri = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        legacy.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(wardrobe.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pick).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(wardrobe).receiveResult(gallery.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewGroup) wardrobe.findViewById(R.id.editor_holder)).getChildCount());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Bitmap base = state.getParcelable("skin_bitmap");
        assertEquals(64, base.getHeight());
        assertEquals(0xff0000ff, base.getPixel(22, 57));   // mirrored into the left leg's front
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withPremiumApplyReturnsTheSkinWearingTheChosenLockedArmour() throws Exception {
        StubServer.start();
        MainApplication app = ApplicationProvider.getApplicationContext();
        app.getPurchaseStore().setActiveSubscriptions(Collections.singleton("premium_weekly"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap skin = BitmapFactory.decodeResource(app.getResources(), R.drawable.steve, options);
        WardrobeActivity wardrobe = Robolectric.buildActivity(WardrobeActivity.class, WardrobeActivity.createIntent(app, skin)).setup().get();
        // Robolectric draws no GL surface: this stands in for the GL thread (its surface, then frames).
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = Device.gl(GL20.class);
        GL10 gl10 = Device.gl(GL10.class);
        AndroidGraphics graphics = (AndroidGraphics) wardrobe.getGraphics();
        graphics.onSurfaceChanged(gl10, 360, 640);

        Spinner collections = wardrobe.findViewById(R.id.category_spinner);
        RecyclerView armour = wardrobe.findViewById(R.id.armor_selection_view);
        collections.setSelection(1);   // Knights, an unpaid pack
        idleUntil(() -> lockOfFirst(armour) == View.VISIBLE);
        graphics.onDrawFrame(gl10);   // asks for the armour images; the list's own request shares the load
        for (int i = 0; i < 100 && !(thumbnail(armour) instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // Picasso's batch delay
            Thread.sleep(50);
        }
        // the list shows the armour on the skin's front (SkinRenderer's layout of the parts)
        Bitmap tile = ((BitmapDrawable) thumbnail(armour)).getBitmap();
        assertEquals(16, tile.getWidth());
        assertEquals(32, tile.getHeight());
        assertEquals(255, Color.alpha(tile.getPixel(8, 4)));    // head
        assertEquals(255, Color.alpha(tile.getPixel(2, 14)));   // right arm
        assertEquals(255, Color.alpha(tile.getPixel(6, 26)));   // right leg
        assertEquals(0, Color.alpha(tile.getPixel(1, 1)));      // beside the head: nothing
        graphics.onDrawFrame(gl10);   // the loaded armour goes into its slot
        shadowOf(wardrobe).clickMenuItem(R.id.apply);
        for (int i = 0; i < 5 && !wardrobe.isFinishing(); i++) {
            graphics.onDrawFrame(gl10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(wardrobe).getResultCode());
        Bitmap result = shadowOf(wardrobe).getResultIntent().getParcelableExtra("skin_bitmap");
        assertEquals(0xff334c72, result.getPixel(40, 8));   // knight_0.png's helmet, on the head's overlay
    }

    @Test
    public void armourPreviewShowsOnlyTheChosenPartsArmourOnTheModel() {
        GdxNativesLoader.load();
        // Textures upload to no GL here; their pixmaps are what the screen reads back
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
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
