package com.telderix.skintoolkit;

import static com.telderix.skintoolkit.V1Screen.idle;
import static com.telderix.skintoolkit.V1Screen.item;
import static com.telderix.skintoolkit.V1Screen.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.editor.DrawingManager;
import com.telderix.skintoolkit.editor.MinecraftSkinPaintFragment;
import com.telderix.skintoolkit.editor.SectionEditorFragment;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import fi.jalriria.AppRunner;
import fi.jalriria.Device;
import fi.jalriria.ShadowGlesDriver;
import fi.jalriria.StubServer;

/**
 * The oldest version's editors as its MainActivity hosts them: the grid opens the 3D editor on a
 * skin, a tap on the model opens the section editor of the side under it, which paints, undoes
 * and saves.
 */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowGlesDriver.class)
public class V1EditorTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    @Test
    public void gridOpensTheEditorATappedSidesSectionEditorPaintsUndoesAndSaves() throws Exception {
        // Blue is the current colour; the brush is the tool.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("COLORS_INITIALIZED", true).putInt("CURRENT_COLOR_0", Color.BLUE).commit();
        File file = SkinSelectionFragment.createSkinFile(app, "test");
        Bitmap white = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SkinDataSource skins = new SkinDataSource(app);
        skins.open();
        Skin skin = skins.createSkin(file.getAbsolutePath());
        skins.close();
        MainActivity activity = launch();

        item(activity, 1).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof MinecraftSkinPaintFragment);

        // What the GL thread does once it has a surface; then, zooming to a side being on, a tap
        // at the view's centre picks the body's front and opens its section editor.
        GLSurfaceView surface = activity.findViewById(R.id.skin_editor_view);
        GLSurfaceView.Renderer renderer = Device.renderer(surface);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        touch(surface, MotionEvent.ACTION_DOWN, surface.getWidth() / 2f, surface.getHeight() / 2f);
        touch(surface, MotionEvent.ACTION_UP, surface.getWidth() / 2f, surface.getHeight() / 2f);
        assertTrue(activity.getCurrentFragment() instanceof SectionEditorFragment);
        assertEquals(PartType.BODY, activity.getCurrentFragment().getArguments().getSerializable("EDITING_PART"));
        assertEquals(SideType.FRONT, activity.getCurrentFragment().getArguments().getSerializable("EDITING_SIDE"));

        // The body's front, 8x12 pixels at (20, 20): its page's centre is pixel (24, 26).
        ViewPager pager = activity.findViewById(R.id.pager);
        View front = pager.findViewWithTag(pager.getCurrentItem());
        touch(front, MotionEvent.ACTION_DOWN, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        touch(front, MotionEvent.ACTION_UP, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        SectionEditorFragment section = (SectionEditorFragment) activity.getCurrentFragment();
        assertEquals(Color.BLUE, section.getCharacterBitmap().getPixel(24, 26));
        assertEquals(Color.WHITE, section.getCharacterBitmap().getPixel(23, 26));

        View undo = activity.findViewById(R.id.undo_button);
        touch(undo, MotionEvent.ACTION_DOWN, 1, 1);
        touch(undo, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(Color.WHITE, section.getCharacterBitmap().getPixel(24, 26));

        touch(front, MotionEvent.ACTION_DOWN, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        touch(front, MotionEvent.ACTION_UP, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        activity.getSupportFragmentManager().beginTransaction().detach(section).commitNow();
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(skin.getPath()).getPixel(24, 26));
    }

    @Test
    public void aFillStaysOnTheTouchedSide() {
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.WHITE);
        // The head's front, 8x8 pixels at (8, 8), as the fill tool bounds it.
        new DrawingManager(null, null, null, null, null, null).floodFill(skin, new Rect(8, 8, 16, 16), 12, 12, Color.BLUE, Color.WHITE);
        assertEquals(Color.BLUE, skin.getPixel(15, 15));
        assertEquals(Color.WHITE, skin.getPixel(16, 12));
        assertEquals(Color.WHITE, skin.getPixel(12, 16));
    }
}
