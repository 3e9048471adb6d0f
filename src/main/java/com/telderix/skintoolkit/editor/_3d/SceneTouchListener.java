package com.telderix.skintoolkit.editor._3d;

import com.telderix.engine.math.Vector2;
import com.telderix.engine.scene.Face;
import com.telderix.engine.scene.SceneNode;

/**
 * Told by the SceneTouchController what a gesture on the 3D view means. The Vector2 is the skin
 * texel under the finger.
 */
public interface SceneTouchListener {
    void onPaint(SceneNode scene, Face target, Vector2 event);

    void onPaintFinished(SceneNode scene, Face target, Vector2 event);

    /** A long press on a side. */
    void onTap(SceneNode scene, Face target, Vector2 event);

    /** Pinch; distance is the scale factor since the last call. */
    void onZoom(float distance);

    /** Two-finger drag, in view pixels since the last call. */
    void onRotate(int dx, int dy);
}
