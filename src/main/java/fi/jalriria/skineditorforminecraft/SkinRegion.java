/*
 * Maps each visible face of each body part to a rectangle on a flat skin layout, where the
 * constructor's x and y give the top-left corner and the size comes from the model box for that
 * part and face. The static helpers gather the constants that share a face and union their
 * rectangles into one rectangle covering that face's whole layout. Each constant's bounds are
 * built once in its constructor, and getBounds returns that same RectF instance.
 */
package fi.jalriria.skineditorforminecraft;

import android.graphics.RectF;

import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.Face;
import fi.jalriria.skin3.ModelBox;

import java.util.ArrayList;
import java.util.List;

public enum SkinRegion {

    FRONT_HEAD(BodyPart.HEAD, Face.FRONT, 4, 0),
    FRONT_LEFT_ARM(BodyPart.LEFT_ARM, Face.FRONT, 12, 8),
    FRONT_BODY(BodyPart.BODY, Face.FRONT, 4, 8),
    FRONT_RIGHT_ARM(BodyPart.RIGHT_ARM, Face.FRONT, 0, 8),
    FRONT_LEFT_LEG(BodyPart.LEFT_LEG, Face.FRONT, 8, 20),
    FRONT_RIGHT_LEG(BodyPart.RIGHT_LEG, Face.FRONT, 4, 20),

    BACK_HEAD(BodyPart.HEAD, Face.BACK, 4, 0),
    BACK_LEFT_ARM(BodyPart.LEFT_ARM, Face.BACK, 0, 8),
    BACK_BODY(BodyPart.BODY, Face.BACK, 4, 8),
    BACK_RIGHT_ARM(BodyPart.RIGHT_ARM, Face.BACK, 12, 8),
    BACK_LEFT_LEG(BodyPart.LEFT_LEG, Face.BACK, 4, 20),
    BACK_RIGHT_LEG(BodyPart.RIGHT_LEG, Face.BACK, 8, 20),

    LEFT_HEAD(BodyPart.HEAD, Face.LEFT, 0, 0),
    LEFT_LEFT_ARM(BodyPart.LEFT_ARM, Face.LEFT, 2, 8),
    LEFT_LEFT_LEG(BodyPart.LEFT_LEG, Face.LEFT, 2, 20),

    RIGHT_HEAD(BodyPart.HEAD, Face.RIGHT, 0, 0),
    RIGHT_LEFT_ARM(BodyPart.RIGHT_ARM, Face.RIGHT, 2, 8),
    RIGHT_LEFT_LEG(BodyPart.RIGHT_LEG, Face.RIGHT, 2, 20),

    TOP_HEAD(BodyPart.HEAD, Face.TOP, 4, 0),
    TOP_LEFT_ARM(BodyPart.LEFT_ARM, Face.TOP, 12, 2),
    TOP_RIGHT_ARM(BodyPart.RIGHT_ARM, Face.TOP, 0, 2),

    BOTTOM_HEAD(BodyPart.HEAD, Face.BOTTOM, 4, 0, true),
    BOTTOM_LEFT_ARM(BodyPart.LEFT_ARM, Face.BOTTOM, 0, 2, true),
    BOTTOM_RIGHT_ARM(BodyPart.RIGHT_ARM, Face.BOTTOM, 12, 2, true),
    BOTTOM_RIGHT_LEG(BodyPart.RIGHT_LEG, Face.BOTTOM, 4, 2, true),
    BOTTOM_LEFT_LEG(BodyPart.LEFT_LEG, Face.BOTTOM, 8, 2, true);

    private Face face;
    private ModelBox box;
    private RectF bounds;

    private BodyPart part;

    /**
     * RectF.union with an empty receiver just takes the given edges, so the first region sets the
     * rectangle and later ones widen it; a face with no regions yields the empty rectangle (0, 0,
     * 0, 0).
     */
    public static RectF faceBounds(Face face) {
        RectF facebounds = new RectF();
        for (SkinRegion region : regionsOf(face))
            facebounds.union(region.bounds.left, region.bounds.top, region.bounds.right, region.bounds.bottom);
        return facebounds;
    }

    /**
     * Scans every constant in declaration order and returns a new list each call; it is empty when
     * no constant has the given face.
     */
    public static List<SkinRegion> regionsOf(Face face) {
        List<SkinRegion> regions = new ArrayList<>();
        for (SkinRegion region : SkinRegion.values())
            if (region.face == face)
                regions.add(region);
        return regions;
    }

    public ModelBox getBox() {
        return box;
    }

    SkinRegion(BodyPart part, Face face, int x, int y) {
        this(part, face, x, y, false);
    }

    SkinRegion(BodyPart part, Face face, int x, int y, boolean bottom) {
        this.part = part;
        this.face = face;
        box = ModelBox.forPartAndFace(part, face);
        // Width and height come from the model box, so a region placed at (4, 20) whose box is 4
        // wide and 12 high gets bounds (4, 20, 8, 32).
        bounds = new RectF(x, y, x + box.getWidth(), y + box.getHeight());
    }

    public RectF getBounds() {
        return bounds;
    }

    public BodyPart getPart() {
        return part;
    }
}
