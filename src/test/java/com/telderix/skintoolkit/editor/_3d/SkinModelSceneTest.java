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
    public void onlyPartsPaintedOnSomeLayerTakeHits() {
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

        // The view's centre shows only the body. A part painted on no layer takes no hit...
        state.setPainting(0, PartType.BODY, false);
        state.setPainting(1, PartType.BODY, false);
        assertNull(picker.pick(200, 200));

        // ...while one painted on its second layer alone is hit.
        state.setPainting(1, PartType.BODY, true);
        PickResult hit = picker.pick(200, 200);
        assertEquals("BODY", hit.getNode().getParent().getTag().getName());
    }
}
