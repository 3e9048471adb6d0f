package com.telderix.engine.picking;

import com.telderix.engine.math.Vector2;
import com.telderix.engine.scene.Face;
import com.telderix.engine.scene.SceneNode;

/**
 * The nearest hit of a pick: the node, its triangle and the texel under the hit.
 */
public class PickResult {
    private final SceneNode node;
    private final Face face;
    private final Vector2 texel;

    public PickResult(SceneNode node, Face face, Vector2 texel) {
        this.node = node;
        this.face = face;
        this.texel = texel;
    }

    public SceneNode getNode() {
        return node;
    }

    public Face getFace() {
        return face;
    }

    public Vector2 getTexel() {
        return texel;
    }
}
