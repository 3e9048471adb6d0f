/*
 * Holds a width and a height, set once in the constructor with no setters; getFaceSize returns one
 * to size a face bitmap.
 */
package fi.jalriria.skin2;

public class Size {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
