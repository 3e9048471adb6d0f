package com.telderix.skintoolkit.editor;

import com.telderix.engine.picking.PickFilter;
import com.telderix.engine.scene.SceneNode;
import com.telderix.skintoolkit.editor._3d.PartPaintingState;
import com.telderix.skintoolkit.skins.PartType;

/**
 * Lets picks hit only the sides of parts that are painted on some layer; a side node's parent is
 * tagged with its part's name.
 */
public class PaintablePartFilter implements PickFilter {

    private final PartPaintingState paintingState;

    public PaintablePartFilter(PartPaintingState paintingState) {
        this.paintingState = paintingState;
    }

    @Override
    public boolean accept(SceneNode node) {
        SceneNode part = node.getParent();
        if (part == null || part.getTag() == null) {
            return false;
        }
        PartType partType = PartType.forName(part.getTag().getName(), true);
        return partType != null && (paintingState.isPainting(0, partType) || paintingState.isPainting(1, partType));
    }
}
