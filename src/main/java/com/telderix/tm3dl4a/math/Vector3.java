package com.telderix.tm3dl4a.math;

/**
 * Mutable 3D vector of doubles. Instance operations change this vector and return it for
 * chaining; the *AndCreate statics return a new vector.
 */
public class Vector3 implements Cloneable {

    /** Unit X axis; shared, so it should not be modified. */
    public static final Vector3 X = new Vector3(1, 0, 0);
    public static final Vector3 Y = new Vector3(0, 1, 0);
    public static final Vector3 Z = new Vector3(0, 0, 1);

    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double all) {
        this(all, all, all);
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Takes the first three values, e.g. of an xyzw array. */
    public Vector3(float[] values) {
        this(values[0], values[1], values[2]);
    }

    public float getX() {
        return (float) x;
    }

    public float getY() {
        return (float) y;
    }

    public float getZ() {
        return (float) z;
    }

    public Vector3 setAll(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 setAll(Vector3 other) {
        return setAll(other.x, other.y, other.z);
    }

    public Vector3 add(Vector3 v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector3 subtract(Vector3 v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector3 multiply(double scalar) {
        x *= scalar;
        y *= scalar;
        z *= scalar;
        return this;
    }

    public Vector3 divide(double scalar) {
        x /= scalar;
        y /= scalar;
        z /= scalar;
        return this;
    }

    /** Clamps every component into [min, max]. */
    public Vector3 clamp(float min, float max) {
        x = Math.max(min, Math.min(max, x));
        y = Math.max(min, Math.min(max, y));
        z = Math.max(min, Math.min(max, z));
        return this;
    }

    public double dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /** Sets this to this × v. */
    public Vector3 cross(Vector3 v) {
        return setAll(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Scales this to unit length; a zero vector is left as it is.
     *
     * @return the length before normalizing
     */
    public double normalize() {
        double length = length();
        if (length != 0 && length != 1) {
            divide(length);
        }
        return length;
    }

    public static Vector3 subtractAndCreate(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static Vector3 crossAndCreate(Vector3 a, Vector3 b) {
        return a.clone().cross(b);
    }

    @Override
    public Vector3 clone() {
        return new Vector3(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector3)) {
            return false;
        }
        Vector3 v = (Vector3) o;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(x);
        h = 31 * h + Double.doubleToLongBits(y);
        h = 31 * h + Double.doubleToLongBits(z);
        return (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "Vector3(" + x + ", " + y + ", " + z + ")";
    }
}
