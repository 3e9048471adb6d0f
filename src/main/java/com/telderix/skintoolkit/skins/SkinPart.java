/*
 * Describes one part of a skin texture as six rectangular side regions (top, bottom, left, front,
 * right, back) on a base layer, plus a second layer derived from each base region by applying
 * transform with the stored X and Y offsets. The per-side getters hand out either layer, and
 * forSideType and getAllLayers build on them. findSideContainingCoordinates walks the getters in a
 * fixed order to map a texture pixel to its layer and side; contains and
 * findLayerContainingCoordinates reduce that result to a boolean or a layer index.
 */
package com.telderix.skintoolkit.skins;

import com.telderix.skintoolkit.rendering.Bounds;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkinPart {
    /**
     * Prefix for the console messages printed when a side matches a point.
     */
    private static final String TAG = "SkinPart";

    /**
     * Base-layer bounds of each side. The getters return these directly for level 0 and derive
     * level 1 from them, so a null side makes level-1 lookups and the hit test fail with a
     * NullPointerException.
     */
    private Bounds top;
    private Bounds bottom;
    private Bounds left;
    private Bounds front;
    private Bounds right;
    private Bounds back;
    /**
     * Offsets handed to Bounds.transform to derive every side's layer-1 bounds from its base
     * bounds.
     */
    private int secondLayerXOffset;
    private int secondLayerYOffset;
    private boolean hasSecondLayer;

    /**
     * Delegates the hit test to Bounds.contains, so the bounds must not be null.
     */
    private boolean layerContains(Bounds bounds, int x, int y) {
        return bounds.contains(x, y);
    }

    /**
     * True when any side on either layer contains the point, using the same search as
     * findSideContainingCoordinates.
     */
    public boolean contains(int x, int y) {
        return findSideContainingCoordinates(x, y) != null;
    }

    /**
     * Finds the layer of this skin part that contains the given point.
     * @param x x coordinate
     * @param y y coordinate
     * @return the index of the containing layer, or -1 when no layer contains the point
     */
    public int findLayerContainingCoordinates(int x, int y) {
        // The entry key is the layer, so a match of (1, FRONT) yields 1 and a null entry yields
        // -1.
        Map.Entry<Integer, SideType> sideType = findSideContainingCoordinates(x, y);
        return sideType == null ? -1 : sideType.getKey();
    }

    /**
     * Searches layer 0 before layer 1, and within a layer tests top, bottom, left, front, right
     * and back in that order. The first hit is returned as a (layer, side) pair, so where regions
     * overlap the earlier one wins. A point in no region gives null. Each layer-1 test goes
     * through the getters, so the offsets are applied again on every call.
     */
    public Map.Entry<Integer, SideType> findSideContainingCoordinates(int x, int y) {
        for (int layer = 0; layer < 2; layer++) {
            if (layerContains(getTopLayer(layer), x, y)) {
                System.out.println(
                        TAG + " - top (" + top + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.TOP);
            }
            if (layerContains(getBottomLayer(layer), x, y)) {
                System.out.println(
                        TAG + " - bottom (" + bottom + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.BOTTOM);
            }
            if (layerContains(getLeftLayer(layer), x, y)) {
                System.out.println(
                        TAG + " - left (" + left + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.LEFT);
            }
            if (layerContains(getFrontLayer(layer), x, y)) {
                System.out.println(
                        TAG + " - front (" + front + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.FRONT);
            }
            if (layerContains(getRightLayer(layer), x, y)) {
                System.out
                        .println(TAG + " - right (" + right + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.RIGHT);
            }
            if (layerContains(getBackLayer(layer), x, y)) {
                System.out.println(TAG + " - back (" + back + ") contains " + x + ", " + y);
                return new AbstractMap.SimpleEntry<Integer, SideType>(layer, SideType.BACK);
            }
        }
        return null;
    }

    /**
     * Maps a side to its getter for the given layer. Levels other than 0 and 1 throw through the
     * getter, and a null type throws before any case is reached.
     */
    public Bounds forSideType(SideType type, int layer) {
        switch (type) {
            case BACK:
                return getBackLayer(layer);
            case BOTTOM:
                return getBottomLayer(layer);
            case FRONT:
                return getFrontLayer(layer);
            case LEFT:
                return getLeftLayer(layer);
            case RIGHT:
                return getRightLayer(layer);
            case TOP:
                return getTopLayer(layer);
            // Reached only for a SideType constant that has no case here, in which case callers
            // get null.
            default:
                return null;
        }
    }

    /**
     * Returns the six side bounds of one layer in the same order the hit test checks them: top,
     * bottom, left, front, right, back.
     */
    public List<Bounds> getAllLayers(int layer) {
        List<Bounds> bounds = new ArrayList<>();
        bounds.add(getTopLayer(layer));
        bounds.add(getBottomLayer(layer));
        bounds.add(getLeftLayer(layer));
        bounds.add(getFrontLayer(layer));
        bounds.add(getRightLayer(layer));
        bounds.add(getBackLayer(layer));
        return bounds;
    }

    /**
     * Level 0 returns the stored field itself, and level 1 returns back.copy() transformed by the
     * second-layer offsets. Any other level, including a negative one, throws a RuntimeException.
     * The other five side getters follow the same pattern.
     */
    public Bounds getBackLayer(int level) {
        if (level == 0) {
            return back;
        }
        if (level == 1) {
            return back.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    public Bounds getBottomLayer(int level) {
        if (level == 0) {
            return bottom;
        }
        if (level == 1) {
            return bottom.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    public Bounds getFrontLayer(int level) {
        if (level == 0) {
            return front;
        }
        if (level == 1) {
            return front.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    public Bounds getLeftLayer(int level) {
        if (level == 0) {
            return left;
        }
        if (level == 1) {
            return left.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    public Bounds getRightLayer(int level) {
        if (level == 0) {
            return right;
        }
        if (level == 1) {
            return right.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    public int getSecondLayerXOffset() {
        return secondLayerXOffset;
    }

    public int getSecondLayerYOffset() {
        return secondLayerYOffset;
    }

    public Bounds getTopLayer(int level) {
        if (level == 0) {
            return top;
        }
        if (level == 1) {
            return top.copy().transform(secondLayerXOffset, secondLayerYOffset);
        }
        throw new RuntimeException("Supports 2 layers at the very moment..");
    }

    /**
     * Reports the stored flag only; the getters and the hit test produce layer-1 bounds whether or
     * not it is set.
     */
    public boolean hasSecondLayer() {
        return hasSecondLayer;
    }
}
