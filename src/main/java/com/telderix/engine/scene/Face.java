package com.telderix.engine.scene;

import com.telderix.tm3dl4a.model.Polygon;

/**
 * The triangle of a scene node that a pick hit.
 */
public class Face {
    private final Polygon polygon;

    public Face(Polygon polygon) {
        this.polygon = polygon;
    }

    public Polygon getPolygon() {
        return polygon;
    }
}
