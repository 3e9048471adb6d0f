package com.telderix.engine;

import android.opengl.GLES20;

import com.telderix.skintoolkit.editor._3d.model.SkinModelScene;
import com.telderix.tm3dl4a.RendererListener;
import com.telderix.tm3dl4a.TM3DL4ARenderer;
import com.telderix.tm3dl4a.model.GLMesh;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * tm3dl4a's renderer drawing the skin model's scene, telling any number of RenderCallbacks what it does. On a
 * size change it sets the viewport and the camera's perspective (45 degrees, near 1, far 20).
 */
public class SceneRenderer extends TM3DL4ARenderer {

    private final List<RenderCallback> callbacks = new CopyOnWriteArrayList<>();

    public SceneRenderer(SkinModelScene scene) {
        getScene().addModel(scene.getModel());
        setRenderListener(new RendererListener() {
            @Override
            public void onCreate() {
                for (RenderCallback callback : callbacks) {
                    callback.onCreate();
                }
            }

            @Override
            public void onPreDrawFrame() {
                for (RenderCallback callback : callbacks) {
                    callback.onPreDrawFrame();
                }
            }

            @Override
            public void onPostDrawFrame() {
                for (RenderCallback callback : callbacks) {
                    callback.onDrawFrame();
                }
            }

            @Override
            public void onPreDraw(GLMesh mesh) {
                for (RenderCallback callback : callbacks) {
                    callback.onPreDraw(mesh);
                }
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                GLES20.glViewport(0, 0, width, height);
                getCamera().setPerspective(45f, height == 0 ? 1f : (float) width / height, 1f, 20f);
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(width, height);
                }
            }
        });
    }

    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
    }
}
