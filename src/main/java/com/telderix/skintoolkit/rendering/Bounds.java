package com.telderix.skintoolkit.rendering;

/**
 * A rectangle of skin texture pixels, read by Gson from the config files: xOffset and yOffset are
 * its top-left corner, width and height its size.
 */
public class Bounds {
    private int xOffset;
    private int yOffset;
    private int width;
    private int height;

    public Bounds(int xOffset, int yOffset, int width, int height) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }

    public int getxOffset() {
        return xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Right and bottom edges are exclusive. */
    public boolean contains(int x, int y) {
        return x >= xOffset && x < xOffset + width && y >= yOffset && y < yOffset + height;
    }

    public Bounds copy() {
        return new Bounds(xOffset, yOffset, width, height);
    }

    /** Moves these bounds by (dx, dy) and returns them. */
    public Bounds transform(int dx, int dy) {
        xOffset += dx;
        yOffset += dy;
        return this;
    }

    @Override
    public String toString() {
        return "Bounds{" + xOffset + ", " + yOffset + ", " + width + "x" + height + "}";
    }
}
