package fi.jalriria.skinprinter;

import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_LOCAL_SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fi.jalriria.AppRunner;
import fi.jalriria.Device;
import fi.jalriria.verticalskincollectionlist.SkinLibrary;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp", shadows = Device.PrintSpooler.class)
public class SkinPrintTest {

    @Test
    public void printSendsTheUnfoldedPartsOnAnA4Page() throws Exception {
        // a skin with a red head front, a green overlay pixel at its top left, a blue top and a yellow bottom
        Bitmap skin = SkinLibrary.skin(Color.TRANSPARENT, 64);
        new Canvas(skin).drawRect(8, 8, 16, 16, paint(Color.RED));
        skin.setPixel(40, 8, Color.GREEN);
        new Canvas(skin).drawRect(8, 0, 16, 8, paint(Color.BLUE));     // the head's top
        new Canvas(skin).drawRect(16, 0, 24, 8, paint(Color.YELLOW));  // the head's bottom
        SkinLibrary.addLocalSkin(skin);
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        SkinLibrary.row(library, SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0)).performClick();

        IntentForResult print = SkinLibrary.choose(library, "Print");
        Activity printer = SkinLibrary.start(print.intent);

        assertEquals("Skin Print", Device.PrintSpooler.jobName);
        Field field = Device.PrintSpooler.adapter.getClass().getDeclaredField("mBitmap");
        field.setAccessible(true);
        Bitmap page = (Bitmap) field.get(Device.PrintSpooler.adapter);
        // head, body / arms / legs in three rows: 72x101 pixels, A4-shaped, printed ten times larger
        assertEquals(720, page.getWidth());
        assertEquals(1010, page.getHeight());
        // the head's front face is unfolded at (14,12) beside its left face, under its top
        assertEquals(Color.RED, page.getPixel(10 * 17 + 5, 10 * 15 + 5));
        assertEquals(Color.GREEN, page.getPixel(10 * 14 + 5, 10 * 12 + 5));
        assertEquals(Color.WHITE, page.getPixel(10 * 10 + 5, 10 * 15 + 5));
        // the top folds up from the front's upper edge, the bottom down from its lower edge
        assertEquals(Color.BLUE, page.getPixel(10 * 17 + 5, 10 * 8 + 5));
        assertEquals(Color.YELLOW, page.getPixel(10 * 17 + 5, 10 * 21 + 5));

        Device.PrintSpooler.adapter.onFinish();
        SkinLibrary.idle();
        assertTrue(printer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(printer).getResultCode());
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }
}
