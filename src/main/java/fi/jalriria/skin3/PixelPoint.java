/*
 * Holds an integer pixel position with value equality; no method changes the fields, and translate
 * returns a new point.
 */
package fi.jalriria.skin3;

public class PixelPoint {
    private int x;
    private int y;

    public PixelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps subclass instances unequal to a
        // plain PixelPoint.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PixelPoint other = (PixelPoint) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Distinct points may share a hash; for example, (1,0) and (0,31) both give 31, and equals
        // tells them apart.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }

    public PixelPoint translate(int offsetX, int offsetY) {
        return new PixelPoint(x + offsetX, y + offsetY);
    }

    public PixelPoint(PixelPoint other) {
        this.x = other.x;
        this.y = other.y;
    }
}
