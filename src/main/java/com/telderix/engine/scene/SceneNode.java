package com.telderix.engine.scene;

import com.telderix.engine.math.Quaternion;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.model.MeshData;

/**
 * A tm3dl4a mesh in the scene tree with a named tag: the skin model's part nodes are tagged with
 * the part's name and their side meshes with the side's name.
 */
public class SceneNode extends GLMesh {

    /** Names a node. */
    public static class Tag {
        private final String name;

        public Tag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private Tag tag;

    public SceneNode() {
    }

    public SceneNode(MeshData data) {
        super(data);
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public SceneNode getParent() {
        return (SceneNode) getParentMesh();
    }

    /** Multiplies the scale; the model matrices of this node and its children follow. */
    public void scale(float factor) {
        scaleBy(factor);
        updateModelMatrix();
    }

    @Override
    public void clampScale(float min, float max) {
        super.clampScale(min, max);
        updateModelMatrix();
    }

    /** A copy of the node's rotation. */
    public Quaternion getOrientation() {
        com.telderix.tm3dl4a.math.Quaternion rotation = getRotation_();
        return new Quaternion(rotation.w, rotation.x, rotation.y, rotation.z);
    }

    /** Applies the rotation in the node's own frame; the model matrices follow. */
    public void rotate(com.telderix.tm3dl4a.math.Quaternion rotation) {
        rotateBy(rotation);
        updateModelMatrix();
    }
}
