package com.telderix.tm3dl4a.math;

/**
 * Mutable 2D vector, used for texture coordinates. Operations change this vector and return it.
 */
public class Vec2 implements Cloneable {

    private double x;
    private double y;

    public Vec2() {
    }

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public Vec2 add(Vec2 v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vec2 mul(double scalar) {
        return mul(scalar, scalar);
    }

    /** Multiplies x and y by their own factors. */
    public Vec2 mul(double sx, double sy) {
        x *= sx;
        y *= sy;
        return this;
    }

    @Override
    public Vec2 clone() {
        return new Vec2(x, y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vec2)) {
            return false;
        }
        Vec2 v = (Vec2) o;
        return x == v.x && y == v.y;
    }

    @Override
    public int hashCode() {
        long h = 31 * Double.doubleToLongBits(x) + Double.doubleToLongBits(y);
        return (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "Vec2(" + x + ", " + y + ")";
    }
}
