/*
 * Maps each body part and cube face to the texture rectangle that paints it, with all six faces
 * for each of the six parts. hitTest checks a texture point against that rectangle and, in loose
 * mode, also against the same rectangle moved by the part's overlay offset. findAt scans the
 * entries for the first hit, and forPartAndFace looks up an entry by its part and face.
 */
package fi.jalriria.skin3;

public enum ModelBox {
    HEAD_BOTTOM(BodyPart.HEAD, Face.BOTTOM, 16, 0, 8, 8),
    HEAD_TOP(BodyPart.HEAD, Face.TOP, 8, 0, 8, 8),
    HEAD_RIGHT(BodyPart.HEAD, Face.RIGHT, 0, 8, 8, 8),
    HEAD_FRONT(BodyPart.HEAD, Face.FRONT, 8, 8, 8, 8),
    HEAD_LEFT(BodyPart.HEAD, Face.LEFT, 16, 8, 8, 8),
    HEAD_BACK(BodyPart.HEAD, Face.BACK, 24, 8, 8, 8),

    BODY_BOTTOM(BodyPart.BODY, Face.BOTTOM, 28, 16, 8, 4),
    BODY_TOP(BodyPart.BODY, Face.TOP, 20, 16, 8, 4),
    BODY_RIGHT(BodyPart.BODY, Face.RIGHT, 16, 20, 4, 12),
    BODY_FRONT(BodyPart.BODY, Face.FRONT, 20, 20, 8, 12),
    BODY_BACK(BodyPart.BODY, Face.BACK, 32, 20, 8, 12),
    BODY_LEFT(BodyPart.BODY, Face.LEFT, 28, 20, 4, 12),

    RIGHT_LEG_BOTTOM(BodyPart.RIGHT_LEG, Face.BOTTOM, 8, 16, 4, 4),
    RIGHT_LEG_TOP(BodyPart.RIGHT_LEG, Face.TOP, 4, 16, 4, 4),
    RIGHT_LEG_RIGHT(BodyPart.RIGHT_LEG, Face.RIGHT, 0, 20, 4, 12),
    RIGHT_LEG_FRONT(BodyPart.RIGHT_LEG, Face.FRONT, 4, 20, 4, 12),
    RIGHT_LEG_LEFT(BodyPart.RIGHT_LEG, Face.LEFT, 8, 20, 4, 12),
    RIGHT_LEG_BACK(BodyPart.RIGHT_LEG, Face.BACK, 12, 20, 4, 12),

    RIGHT_ARM_BOTTOM(BodyPart.RIGHT_ARM, Face.BOTTOM, 48, 16, 4, 4),
    RIGHT_ARM_TOP(BodyPart.RIGHT_ARM, Face.TOP, 44, 16, 4, 4),
    RIGHT_ARM_RIGHT(BodyPart.RIGHT_ARM, Face.RIGHT, 40, 20, 4, 12),
    RIGHT_ARM_FRONT(BodyPart.RIGHT_ARM, Face.FRONT, 44, 20, 4, 12),
    RIGHT_ARM_LEFT(BodyPart.RIGHT_ARM, Face.LEFT, 48, 20, 4, 12),
    RIGHT_ARM_BACK(BodyPart.RIGHT_ARM, Face.BACK, 52, 20, 4, 12),

    LEFT_LEG_BOTTOM(BodyPart.LEFT_LEG, Face.BOTTOM, 24, 48, 4, 4),
    LEFT_LEG_TOP(BodyPart.LEFT_LEG, Face.TOP, 20, 48, 4, 4),
    LEFT_LEG_RIGHT(BodyPart.LEFT_LEG, Face.RIGHT, 16, 52, 4, 12),
    LEFT_LEG_FRONT(BodyPart.LEFT_LEG, Face.FRONT, 20, 52, 4, 12),
    LEFT_LEG_LEFT(BodyPart.LEFT_LEG, Face.LEFT, 24, 52, 4, 12),
    LEFT_LEG_BACK(BodyPart.LEFT_LEG, Face.BACK, 28, 52, 4, 12),

    LEFT_ARM_BOTTOM(BodyPart.LEFT_ARM, Face.BOTTOM, 40, 48, 4, 4),
    LEFT_ARM_TOP(BodyPart.LEFT_ARM, Face.TOP, 36, 48, 4, 4),
    LEFT_ARM_RIGHT(BodyPart.LEFT_ARM, Face.RIGHT, 32, 52, 4, 12),
    LEFT_ARM_FRONT(BodyPart.LEFT_ARM, Face.FRONT, 36, 52, 4, 12),
    LEFT_ARM_LEFT(BodyPart.LEFT_ARM, Face.LEFT, 40, 52, 4, 12),
    LEFT_ARM_BACK(BodyPart.LEFT_ARM, Face.BACK, 44, 52, 4, 12);

    private BodyPart part;
    private Face face;
    /**
     * u and v are the rectangle's top-left texel, and width and height are its size in texels.
     */
    private int u;
    private int v;
    private int width;
    private int height;

    ModelBox(BodyPart part, Face face, int x, int y, int sizeX, int sizeY) {
        this.part = part;
        this.face = face;
        this.u = x;
        this.v = y;
        this.width = sizeX;
        this.height = sizeY;
    }

    public int getHeight() {
        return height;
    }

    public Face getFace() {
        return face;
    }

    public BodyPart getPart() {
        return part;
    }

    public int getWidth() {
        return width;
    }

    public int getU() {
        return u;
    }

    public int getV() {
        return v;
    }

    public static ModelBox findAt(PixelPoint point, boolean looseHitTest) {
        // Declaration order decides which entry wins; null means the point is in no face
        // rectangle.
        for (ModelBox box : ModelBox.values()) {
            if (box.hitTest(point, looseHitTest)) {
                return box;
            }
        }
        return null;
    }

    public boolean hitTest(PixelPoint point, boolean looseHitTest) {
        // The recursive call passes false, so the offset is subtracted once and recursion stops
        // after one level. For example, HEAD_FRONT covers x 8 to 15, y 8 to 15; point (44,10)
        // misses, but in loose mode it becomes (12,10) after HEAD's offset (32,0) is removed, and
        // that hits.
        return point.getX() >= u
                && point.getX() < u + width
                && point.getY() >= v
                && point.getY() < v + height

                || looseHitTest
                && hitTest(new PixelPoint(point.getX() - part.getOffsetX(), point.getY() - part.getOffsetY()), false);
    }

    public static ModelBox forPartAndFace(BodyPart part, Face face) {
        // Every part lists all six faces, so null comes back only when part or face is null, which
        // == never matches.
        for (ModelBox box : ModelBox.values()) {
            if (box.part == part && box.face == face) {
                return box;
            }
        }
        return null;
    }
}
