/*
 * One rendered view as read from JSON: bounds give the output size before padding, and parts map
 * each part type to its placement.
 */
package com.telderix.skintoolkit.rendering;

import com.telderix.skintoolkit.skins.PartType;

import java.util.Map;

public class RenderingData {
    private Map<PartType, PartRenderingData> parts;
    private Bounds bounds;

    public Bounds getBounds() {
        return bounds;
    }

    public Map<PartType, PartRenderingData> getParts() {
        return parts;
    }
}
