/*
 * Describes each body part as a base rectangle in the skin texture plus an offset to an overlay
 * rectangle of the same size. contains tests the base rectangle, and isOverlay tests the overlay
 * by shifting the point back by the offset; hitTest, findAt and both space conversions are built
 * on these two checks. For HEAD, base (0,0) of size 32x16 and offset (32,0) put the overlay at x
 * 32 to 63, y 0 to 15.
 */
package fi.jalriria.skin3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum BodyPart {
    HEAD("Head", 0, 0, 32, 16, 32, 0),
    BODY("Body", 16, 16, 24, 16, 0, 16),
    LEFT_ARM("Left Arm", 32, 48, 16, 16, 16, 0),
    RIGHT_ARM("Right Arm", 40, 16, 16, 16, 0, 16),
    LEFT_LEG("Left Leg", 16, 48, 16, 16, -16, 0),
    RIGHT_LEG("Right Leg", 0, 16, 16, 16, 0, 16);

    private final String displayName;
    private final int textureX;
    private final int textureY;
    private final int width;
    private final int height;
    /**
     * Added to a base point to reach the matching overlay point; LEFT_LEG's negative X places its
     * overlay to the left of its base.
     */
    private final int offsetX;
    private final int offsetY;

    BodyPart(String displayName, int textureX, int textureY, int width, int height, int offsetX, int offsetY) {
        this.displayName = displayName;
        this.textureX = textureX;
        this.textureY = textureY;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static List<BodyPart> asList() {
        // Returns a new ArrayList on each call, so callers may add or remove entries.
        return new ArrayList<>(Arrays.asList(values()));
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTextureX() {
        return textureX;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getTextureY() {
        return textureY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public boolean hitTest(PixelPoint point, boolean looseHitTest) {
        // && binds tighter than ||, so the overlay test counts only when looseHitTest is true and
        // the base test has failed.
        return contains(point)
                || looseHitTest
                && isOverlay(point);
    }

    public PixelPoint toPartSpace(PixelPoint point) {
        // On HEAD, (40,5) lies in the overlay and maps to (8,5); a point outside the overlay comes
        // back unchanged, even if it lies outside the base too.
        if (isOverlay(point)) {
            return new PixelPoint(point.getX() - offsetX, point.getY() - offsetY);
        } else {
            return point;
        }
    }

    public PixelPoint toOverlaySpace(PixelPoint point) {
        if (isOverlay(point)) {
            return point;
        } else {
            return new PixelPoint(point.getX() + offsetX, point.getY() + offsetY);
        }
    }

    public boolean isOverlay(PixelPoint point) {
        return contains(new PixelPoint(point.getX() - offsetX, point.getY() - offsetY));
    }

    public static BodyPart findAt(PixelPoint point, boolean looseHitTest) {
        // Parts are tried in declaration order and the first hit wins; null means the point is in
        // no part.
        for (BodyPart part : BodyPart.values()) {
            if (part.hitTest(point, looseHitTest)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Both upper bounds are exclusive, so neighbouring parts never share an edge.
     */
    public boolean contains(PixelPoint point) {
        // For HEAD this accepts x 0 to 31 and y 0 to 15, so (32,0) is outside.
        return point.getX() >= textureX
                && point.getX() < textureX + width
                && point.getY() >= textureY
                && point.getY() < textureY + height;
    }
}
