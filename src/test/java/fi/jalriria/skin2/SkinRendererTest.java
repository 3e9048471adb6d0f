package fi.jalriria.skin2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fi.jalriria.AppRunner;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinRendererTest {

    @Test
    public void anOldSkinsLeftLegKeepsTheRightLegsOuterSideOutside() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.GRAY);
        // the right leg's outer side (x 0..3, y 20..31), red at x 1
        old.setPixel(1, 25, Color.RED);

        Bitmap mirrored = SkinRenderer.copyLimbsMirrored(old);
        // the left leg's outer side is x 24..27 from y 52, the column mirrored
        assertEquals(Color.RED, mirrored.getPixel(26, 57));
        assertEquals(Color.GRAY, mirrored.getPixel(18, 57));
    }
}
