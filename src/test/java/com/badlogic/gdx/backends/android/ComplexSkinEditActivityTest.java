package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import fi.jalriria.AppRunner;
import fi.jalriria.ShadowGles2;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.ModelBox;
import fi.jalriria.skin3.PixelPoint;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.utils.UBJsonReader;
import fi.jalriria.skineditorforminecraft.ChooseEditorActivity;
import fi.jalriria.skineditorforminecraft.SkinEditor;
import fi.jalriria.skineditorforminecraft.SkinEditorScreen;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowGles2.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ComplexSkinEditActivityTest {

    /**
     * The chooser's 3D answer, remembered, opens the 3D editor now and without asking next time;
     * the editor paints where the pick pass reports a skin pixel and returns the painted skin.
     */
    @Test
    public void rememberedThreeDeeEditorPaintsAndReturnsTheSkin() {
        Application app = ApplicationProvider.getApplicationContext();
        ChooseEditorActivity chooser = Robolectric.buildActivity(ChooseEditorActivity.class, ChooseEditorActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editorIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(ComplexSkinEditActivity.class.getName(), editorIntent.getComponent().getClassName());

        ShadowDialog.reset();
        ChooseEditorActivity again = Robolectric.buildActivity(ChooseEditorActivity.class, ChooseEditorActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ComplexSkinEditActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ComplexSkinEditActivity editor = Robolectric.buildActivity(ComplexSkinEditActivity.class, editorIntent).setup().get();
        SkinEditorScreen screen = (SkinEditorScreen) editor.listener;
        // Robolectric draws no GL surface: this stands in for the GL thread, whose create() ends
        // by handing the painter its skin, and whose frames run the posted runnables.
        Gdx.gl = Gdx.gl20 = noGl();
        editor.onClosed();
        screen.getTool().setTool(SkinEditor.Tool.BRUSH);
        screen.getTool().setColor(0xffff0000);
        screen.getTool().applyTool(new PixelPoint(12, 12)); // the head's front, as the pick pass reports it
        runFrame(editor);

        editor.onBackPressed();
        runFrame(editor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap result = shadowOf(editor).getResultIntent().getParcelableExtra("skin_bitmap");
        // the overlay layer is edited by default: the head's overlay lies 32 pixels to the right
        assertEquals(0xffff0000, result.getPixel(44, 12));
        assertEquals(64, result.getWidth());
        // the rest is the skin it started from (Steve)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap steve = BitmapFactory.decodeResource(app.getResources(), Drawable2.steve, options);
        assertEquals(steve.getPixel(20, 20), result.getPixel(20, 20));
        assertEquals(steve.getPixel(44, 20), result.getPixel(44, 20));
    }

    /**
     * The model the screen loads has a node per body part, under the part's name, with material
     * "skin", and every face's texture coordinates fall in that part's region of the skin, so the
     * pick pass (texture coordinate x 64) names the touched part.
     */
    @Test
    public void skinModelHasABoxPerPartMappedToItsSkinRegion() {
        Robolectric.buildActivity(ComplexSkinEditActivity.class).setup();
        ModelData model = new G3dModelLoader(new UBJsonReader()).loadModelData(Gdx.files.internal("skin.g3db"), null);
        assertEquals("skin", model.materials.get(0).id);
        ModelMesh mesh = model.meshes.get(0);
        int stride = 8; // position, normal, texture coordinate
        for (BodyPart part : BodyPart.values()) {
            ModelNode node = null;
            for (ModelNode candidate : model.nodes) {
                if (candidate.id.equals(part.name())) node = candidate;
            }
            assertEquals("skin", node.parts[0].materialId);
            for (ModelMeshPart meshPart : mesh.parts) {
                if (!meshPart.id.equals(node.parts[0].meshPartId)) continue;
                assertEquals(36, meshPart.indices.length);
                for (int i = 0; i < meshPart.indices.length; i += 3) {
                    float u = 0, v = 0;
                    for (int k = 0; k < 3; k++) {
                        u += mesh.vertices[meshPart.indices[i + k] * stride + 6] * 64 / 3;
                        v += mesh.vertices[meshPart.indices[i + k] * stride + 7] * 64 / 3;
                    }
                    assertEquals(part, ModelBox.findAt(new PixelPoint((int) u, (int) v), true).getPart());
                }
            }
        }
    }

    private static void runFrame(AndroidApplication app) {
        Array<Runnable> pending = new Array<>();
        synchronized (app.runnables) {
            pending.addAll(app.runnables);
            app.runnables.clear();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    private static GL20 noGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            return null;
        });
    }
}
