package com.telderix.engine;

import com.telderix.tm3dl4a.model.GLMesh;

/**
 * Told by the SceneRenderer on the GL thread when the surface is created, before and after each
 * frame and when the surface size changes. Subclasses override what they need.
 */
public class RenderCallback {

    public void onCreate() {
    }

    /** Before the scene is drawn. */
    public void onPreDrawFrame() {
    }

    /** Before one mesh is drawn. */
    public void onPreDraw(GLMesh mesh) {
    }

    /** After the scene is drawn. */
    public void onDrawFrame() {
    }

    public void onSurfaceChanged(int width, int height) {
    }
}
