package com.telderix.skintoolkit.editor._3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.telderix.engine.SceneRenderer;
import com.telderix.engine.picking.PickResult;
import com.telderix.engine.picking.ScenePicker;
import com.telderix.skintoolkit.editor.PaintablePartFilter;
import com.telderix.skintoolkit.editor._3d.model.SkinModelScene;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fi.jalriria.AppRunner;
import fi.jalriria.ShadowGlesDriver;

@RunWith(AppRunner.class)
@Config(shadows = ShadowGlesDriver.class)
public class SkinModelSceneTest {

    @Test
    public void pickFindsTheFrontTexelAndSkipsPartsNotPainted() {
        Context context = ApplicationProvider.getApplicationContext();
        SkinConfiguration configuration = new SkinConfigurationLoader(context).loadConfiguration();
        PartPaintingState state = new PartPaintingState(configuration);
        SkinModelScene scene = new SkinModelScene(context, configuration, state);
        SceneRenderer renderer = new SceneRenderer(scene);
        renderer.addRenderCallback(scene);
        ScenePicker picker = new ScenePicker(scene, renderer.getCamera());
        picker.setPickFilter(new PaintablePartFilter(state));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 400);
        picker.setViewportSize(400, 400);

        PickResult hit = picker.pick(200, 200);
        // The view's centre is the middle of the body's front: texel (24, 28) of the 64x64 layout.
        assertEquals("FRONT", hit.getNode().getTag().getName());
        assertEquals("BODY", hit.getNode().getParent().getTag().getName());
        assertEquals(24, (int) hit.getTexel().getX());
        assertEquals(28, (int) hit.getTexel().getY());

        // A part painted on no layer takes no hit: the ray through the body then meets nothing.
        state.setPainting(0, PartType.BODY, false);
        state.setPainting(1, PartType.BODY, false);
        hit = picker.pick(200, 200);
        assertNull(hit);
    }
}
