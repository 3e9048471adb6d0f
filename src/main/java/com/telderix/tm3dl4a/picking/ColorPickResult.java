/*
 * Holds the result of one color pick: the mesh that was hit and the s and t texel coordinates
 * decoded from that pixel.
 */
package com.telderix.tm3dl4a.picking;

import com.telderix.tm3dl4a.model.GLMesh;

public class ColorPickResult {

    private GLMesh mesh;
    private float s;
    private float t;

    public ColorPickResult(GLMesh mesh, float s, float t){
        this.mesh = mesh;
        this.s = s;
        this.t = t;
    }

    public GLMesh getMesh() {
        return mesh;
    }

    public float getS() {
        return s;
    }

    public float getT() {
        return t;
    }
}
