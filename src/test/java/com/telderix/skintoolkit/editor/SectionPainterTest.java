package com.telderix.skintoolkit.editor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.telderix.skintoolkit.skins.SkinConfigurationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;

import fi.jalriria.AppRunner;

@RunWith(AppRunner.class)
public class SectionPainterTest {

    @Test
    public void bucketFillsTheTouchedSideOnlyAsOneUndoStepEraserClearsPickerTakesTheColour() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("COLORS_INITIALIZED", true).putInt("CURRENT_COLOR_0", Color.BLUE).commit();
        EditorColors colors = new EditorColors(preferences);
        EditorConfiguration configuration = new EditorConfiguration(preferences);
        SectionPainter painter = new SectionPainter(new SkinConfigurationLoader(context).loadConfiguration());
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.WHITE);
        painter.setBitmap(skin);
        painter.setEditorColors(colors);
        painter.setEditorConfiguration(configuration);

        // The head's front is (8, 8)-(16, 16); the bucket stops at its edges, though the head's
        // other sides beside it are as white.
        configuration.setCurrentTool(Tool.PAINT_BUCKET);
        painter.paintPixel(12, 12);
        assertEquals(Color.BLUE, skin.getPixel(8, 8));
        assertEquals(Color.BLUE, skin.getPixel(15, 15));
        assertEquals(Color.WHITE, skin.getPixel(7, 12));
        assertEquals(Color.WHITE, skin.getPixel(16, 12));
        assertEquals(Color.WHITE, skin.getPixel(12, 16));

        configuration.setCurrentTool(Tool.ERASER);
        painter.paintPixel(12, 12);
        assertEquals(Color.TRANSPARENT, skin.getPixel(12, 12));

        painter.undo();
        assertEquals(Color.BLUE, skin.getPixel(12, 12));
        painter.undo();
        assertEquals(Color.WHITE, skin.getPixel(15, 15));

        configuration.setCurrentTool(Tool.COLOR_PICKER);
        painter.paintPixel(40, 40);
        assertEquals(Color.WHITE, colors.getColor(0));
        assertEquals(Color.BLUE, colors.getColor(1));
        assertEquals(Color.WHITE, skin.getPixel(40, 40));
    }
}
