package com.telderix.skintoolkit.editor.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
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

import fi.jalriria.AppRunner;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class SectionEditorActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void touchOnTheSidePaintsItsPixelUndoRestoresAndPauseSavesTheSkin() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A user who accepted the EULA, with blue as the current colour and the brush.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("EULA_ACCEPTED_KEY", true)
                .putBoolean("COLORS_INITIALIZED", true)
                .putInt("CURRENT_COLOR_0", Color.BLUE)
                .commit();
        File file = new File(context.getFilesDir(), "white.png");
        Bitmap white = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long categoryId = new CategoryDatabase(context).insert(new SkinCategory("Your skins", true)).getId();
        Skin skin = new SkinDatabase(context).insertSkin(new Skin(categoryId, file.getPath()));

        Intent intent = new Intent(context, SectionEditorActivity.class)
                .putExtra("EDITING_PART", PartType.HEAD)
                .putExtra("EDITING_SIDE", SideType.FRONT)
                .putExtra("SKIN_ID", skin.getId());
        ActivityController<SectionEditorActivity> controller =
                Robolectric.buildActivity(SectionEditorActivity.class, intent).setup();
        SectionEditorActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The page of the head's front, 8x8 pixels at (8, 8): its centre is pixel (12, 12).
        ViewPager pager = activity.findViewById(R.id.pager);
        View front = pager.findViewWithTag(pager.getCurrentItem());
        tap(front, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        assertEquals(Color.BLUE, activity.sectionPainter.getBitmap().getPixel(12, 12));
        assertEquals(Color.WHITE, activity.sectionPainter.getBitmap().getPixel(11, 12));

        tap(activity.findViewById(R.id.undo_button), 1, 1);
        assertEquals(Color.WHITE, activity.sectionPainter.getBitmap().getPixel(12, 12));

        tap(front, front.getWidth() / 2f + 1, front.getHeight() / 2f + 1);
        controller.pause();
        Bitmap saved = BitmapFactory.decodeFile(new SkinDatabase(context).getSkin(skin.getId()).getPath());
        assertEquals(Color.BLUE, saved.getPixel(12, 12));
    }

    @Test
    public void aSkinWhoseFileIsGoneClosesTheEditor() {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EULA_ACCEPTED_KEY", true).commit();
        File file = new File(context.getFilesDir(), "gone.png");
        long categoryId = new CategoryDatabase(context).insert(new SkinCategory("Your skins", true)).getId();
        Skin skin = new SkinDatabase(context).insertSkin(new Skin(categoryId, file.getPath()));

        ActivityController<SectionEditorActivity> controller = Robolectric.buildActivity(SectionEditorActivity.class,
                new Intent(context, SectionEditorActivity.class)
                        .putExtra("EDITING_PART", PartType.HEAD)
                        .putExtra("EDITING_SIDE", SideType.FRONT)
                        .putExtra("SKIN_ID", skin.getId())).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(file.exists());
    }
}
