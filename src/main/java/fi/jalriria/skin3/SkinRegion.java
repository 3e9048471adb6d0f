/*
 * Lists rectangles that copy the right leg and right arm texture areas onto the left leg and left
 * arm areas, using the same coordinates as ModelBox. Right and left sides swap, while front, back,
 * top and bottom keep their roles: LEG_RIGHT reads RIGHT_LEG_RIGHT at (0,20) and writes at
 * (24,52), which is LEFT_LEG_LEFT.
 */
package fi.jalriria.skin3;

public enum SkinRegion {
    /**
     * Leg sources lie in x 0 to 15, y 16 to 31, and their destinations lie in x 16 to 31, y 48 to
     * 63.
     */
    LEG_RIGHT(0, 20, 4, 12, 24, 52),
    LEG_FRONT(4, 20, 4, 12, 20, 52),
    LEG_LEFT(8, 20, 4, 12, 16, 52),
    LEG_BACK(12, 20, 4, 12, 28, 52),

    LEG_TOP(4, 16, 4, 4, 20, 48),
    LEG_BOTTOM(8, 16, 4, 4, 24, 48),

    ARM_RIGHT(40, 20, 4, 12, 40, 52),
    ARM_FRONT(44, 20, 4, 12, 36, 52),
    ARM_LEFT(48, 20, 4, 12, 32, 52),
    ARM_BACK(52, 20, 4, 12, 44, 52),

    ARM_TOP(44, 16, 4, 4, 36, 48),
    ARM_BOTTOM(48, 16, 4, 4, 40, 48);

    private int sourceX;
    private int sourceY;
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Only the target's top-left corner is stored, and the target takes the source's width and
     * height.
     */
    private int destinationX;
    private int destinationY;

    SkinRegion(int sourceX, int sourceY, int sourceWidth, int sourceHeight, int destinationX, int destinationY) {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.destinationX = destinationX;
        this.destinationY = destinationY;
    }

    public int getDestinationX() {
        return destinationX;
    }

    public int getDestinationY() {
        return destinationY;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceX() {
        return sourceX;
    }

    public int getSourceY() {
        return sourceY;
    }

    @Override
    public String toString() {
        return "SkinMapping{"
                + "sourceX=" + sourceX
                + ", sourceY=" + sourceY
                + ", sourceWidth=" + sourceWidth
                + ", sourceHeight=" + sourceHeight
                + ", destinationX=" + destinationX
                + ", destinationY=" + destinationY
                + '}';
    }
}
