package com.telderix.skintoolkit.editor._3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor.section.SectionEditorActivity;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import fi.jalriria.AppRunner;
import fi.jalriria.Device;
import fi.jalriria.ShadowGlesDriver;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowGlesDriver.class)
public class MinecraftSkinPaintActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A two-finger event: fingers at (x, y) and (x, y + 100). */
    private static void touch2(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y + 100 * i;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Context context;
    private Skin skin;
    private ActivityController<MinecraftSkinPaintActivity> controller;
    private MinecraftSkinPaintActivity activity;
    private MinecraftSkinPaintFragment fragment;
    private View sceneView;
    private GLSurfaceView.Renderer renderer;

    /** Opens the painter on a white skin and that editing layer, its GL surface created and sized. */
    private void openPainter(int editingLayer) throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // A user who accepted the EULA, with blue as the current colour and the brush.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("EULA_ACCEPTED_KEY", true)
                .putBoolean("COLORS_INITIALIZED", true)
                .putInt("CURRENT_COLOR_0", Color.BLUE)
                .putInt("EDITING_LAYER", editingLayer)
                .commit();
        File file = new File(context.getFilesDir(), "white.png");
        Bitmap white = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long categoryId = new CategoryDatabase(context).insert(new SkinCategory("Your skins", true)).getId();
        skin = new SkinDatabase(context).insertSkin(new Skin(categoryId, file.getPath()));

        controller = Robolectric.buildActivity(
                MinecraftSkinPaintActivity.class, MinecraftSkinPaintActivity.createIntent(context, skin.getId())).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (MinecraftSkinPaintFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // What the GL thread does once it has a surface: the model is built and the view sized.
        sceneView = activity.findViewById(R.id.scene_renderer);
        GLSurfaceView surface = activity.findViewById(R.id.renderer_surface_view);
        renderer = Device.renderer(surface);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, sceneView.getWidth(), sceneView.getHeight());
    }

    @Test
    public void tapOnTheModelPaintsTheTexelUnderItUndoRestoresAndPauseSavesTheSkin() throws Exception {
        openPainter(0);

        // The view's centre shows the middle of the body's front: texel (24, 28).
        touch(sceneView, MotionEvent.ACTION_DOWN, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        touch(sceneView, MotionEvent.ACTION_UP, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        assertEquals(Color.BLUE, fragment.skinEditor.getBitmap().getPixel(24, 28));
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 27));

        View undo = activity.findViewById(R.id.undo_button);
        touch(undo, MotionEvent.ACTION_DOWN, 1, 1);
        touch(undo, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));

        touch(sceneView, MotionEvent.ACTION_DOWN, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        touch(sceneView, MotionEvent.ACTION_UP, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        controller.pause();
        Bitmap saved = BitmapFactory.decodeFile(new SkinDatabase(context).getSkin(skin.getId()).getPath());
        assertEquals(Color.BLUE, saved.getPixel(24, 28));
    }

    @Test
    public void onTheTopLayerATapPaintsTheOverlayTexel() throws Exception {
        openPainter(1);

        // The body's second layer lies 16 rows below its first: (24, 28) becomes (24, 44).
        touch(sceneView, MotionEvent.ACTION_DOWN, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        touch(sceneView, MotionEvent.ACTION_UP, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        assertEquals(Color.BLUE, fragment.skinEditor.getBitmap().getPixel(24, 44));
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));
    }

    private long insertSkin(long categoryId, int color) throws Exception {
        File file = new File(context.getFilesDir(), "preset" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new SkinDatabase(context).insertSkin(new Skin(categoryId, file.getPath())).getId();
    }

    private static void pickPreset(ListView presets, long skinId) {
        for (int i = 0; i < presets.getAdapter().getCount(); i++) {
            if (presets.getAdapter().getItemId(i) == skinId) {
                presets.performItemClick(null, i, skinId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preset row for skin " + skinId);
    }

    @Test
    public void aPresetOfTheUsersOwnIsCopiedOntoThePartOneOfAPackNotBoughtIsOffered() throws Exception {
        openPainter(0);
        long red = insertSkin(skin.getCategoryId(), Color.RED);
        SkinCategory pack = new CategoryDatabase(context).insert(
                new SkinCategory("Knights", false, "knights", 100, 1, false, new Date(0), 0));
        long knight = insertSkin(pack.getId(), Color.GREEN);
        // The drawer reads the skins again when the painter comes back.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView presets = activity.findViewById(R.id.preset_list_view);

        // The drawer's part is the head: its front (8, 8)-(16, 16) takes the preset's pixels.
        pickPreset(presets, red);
        assertEquals(Color.RED, fragment.skinEditor.getBitmap().getPixel(12, 12));
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));

        pickPreset(presets, knight);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseItemActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(pack.getId(), ((SkinCategory) offer.getParcelableExtra("BUYING_ITEM")).getId());
        assertEquals(Color.RED, fragment.skinEditor.getBitmap().getPixel(12, 12));
    }

    @Test
    public void sharePreviewSavesTheNextFrameWithTheWatermarkAndOffersItToShare() throws Exception {
        openPainter(0);

        shadowOf(activity).clickMenuItem(R.id.share_preview_item);
        assertNull(shadowOf(activity).getNextStartedActivity());
        renderer.onDrawFrame(null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Bitmap shot = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The frame with the watermark below it.
        assertEquals(sceneView.getWidth(), shot.getWidth());
        assertTrue(shot.getHeight() > sceneView.getHeight());
        // One menu tap, one share.
        renderer.onDrawFrame(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTwoFingerDragTurnsTheModel() throws Exception {
        openPainter(0);
        float x = sceneView.getWidth() / 2f;
        float y = sceneView.getHeight() / 2f;

        // A quarter of the view's width turns the model a quarter round about the vertical axis.
        touch(sceneView, MotionEvent.ACTION_DOWN, x, y - 100);
        touch2(sceneView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 100);
        touch2(sceneView, MotionEvent.ACTION_MOVE, x + sceneView.getWidth() / 4f, y - 100);
        touch2(sceneView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + sceneView.getWidth() / 4f, y - 100);
        touch(sceneView, MotionEvent.ACTION_UP, x + sceneView.getWidth() / 4f, y - 100);
        // The drag painted nothing.
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));

        // The view's centre now shows the right arm's outer side, which hides the body's side:
        // the middle of that side, 4 texels wide at (40, 20), is texel (42, 28).
        touch(sceneView, MotionEvent.ACTION_DOWN, x, y);
        touch(sceneView, MotionEvent.ACTION_UP, x, y);
        assertEquals(Color.BLUE, fragment.skinEditor.getBitmap().getPixel(42, 28));
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));
    }

    @Test
    public void longPressOnASideOpensTheSectionEditorOnIt() throws Exception {
        openPainter(0);

        touch(sceneView, MotionEvent.ACTION_DOWN, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(sceneView, MotionEvent.ACTION_UP, sceneView.getWidth() / 2f, sceneView.getHeight() / 2f);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PartType.BODY, started.getSerializableExtra("EDITING_PART"));
        assertEquals(SideType.FRONT, started.getSerializableExtra("EDITING_SIDE"));
        assertEquals(skin.getId(), started.getLongExtra("SKIN_ID", -1));
        // The long press paints nothing.
        assertEquals(Color.WHITE, fragment.skinEditor.getBitmap().getPixel(24, 28));
    }

    @Test
    public void aSkinWhoseFileIsGoneClosesThePainter() {
        context = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EULA_ACCEPTED_KEY", true).commit();
        File file = new File(context.getFilesDir(), "gone.png");
        long categoryId = new CategoryDatabase(context).insert(new SkinCategory("Your skins", true)).getId();
        skin = new SkinDatabase(context).insertSkin(new Skin(categoryId, file.getPath()));

        controller = Robolectric.buildActivity(
                MinecraftSkinPaintActivity.class, MinecraftSkinPaintActivity.createIntent(context, skin.getId())).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(file.exists());
    }
}
