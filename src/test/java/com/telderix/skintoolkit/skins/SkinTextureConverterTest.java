package com.telderix.skintoolkit.skins;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.telderix.skintoolkit.skins.converter.SkinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;

import fi.jalriria.AppRunner;

/**
 * The 64x32 to 64x64 conversion the editors and the v1 import rest on: the old layout has no left arm
 * or leg, so the new one gets the right ones mirrored; and the way back cuts the new layout's
 * lower half.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTextureConverterTest {

    private SkinConfiguration config() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        return new Gson().fromJson(new InputStreamReader(app.getAssets().open("old_config.json")), SkinConfiguration.class);
    }

    @Test
    public void oldSkinGetsItsRightArmMirroredAsTheLeftAndConvertsBack() throws Exception {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.GRAY);
        // the right arm's front (x 44..47, y 20..31): red at its outer column, blue elsewhere
        for (int y = 20; y < 32; y++) {
            for (int x = 44; x < 48; x++) {
                old.setPixel(x, y, x == 44 ? Color.RED : Color.BLUE);
            }
        }
        assertEquals(SkinType.PRE_1_8, SkinTextureConverter.detactType(old));

        Bitmap converted = SkinTextureConverter.convertSkin(old, config(), SkinType.POST_1_8);
        assertEquals(SkinType.POST_1_8, SkinTextureConverter.detactType(converted));
        // the left arm's front (x 36..39, y 52..63) is the right arm's front mirrored
        assertEquals(Color.RED, converted.getPixel(39, 56));
        assertEquals(Color.BLUE, converted.getPixel(36, 56));
        assertEquals(Color.RED, converted.getPixel(44, 24));

        Bitmap back = SkinTextureConverter.convertSkin(converted, config(), SkinType.PRE_1_8);
        assertEquals(SkinType.PRE_1_8, SkinTextureConverter.detactType(back));
        assertEquals(Color.RED, back.getPixel(44, 24));
        assertEquals(SkinType.UNDEFINED, SkinTextureConverter.detactType(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
