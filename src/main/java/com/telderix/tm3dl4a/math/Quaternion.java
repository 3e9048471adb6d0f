package com.telderix.tm3dl4a.math;

/**
 * Rotation quaternion w + xi + yj + zk (Hamilton product, right-handed rotations). multiply and
 * fromAngleAxis change this quaternion and return it; inverse returns a new one.
 */
public class Quaternion implements Cloneable {

    public double w;
    public double x;
    public double y;
    public double z;

    /** The identity rotation. */
    public Quaternion() {
        this(1, 0, 0, 0);
    }

    public Quaternion(double w, double x, double y, double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternion setAll(double w, double x, double y, double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Sets this to a rotation of angle degrees around axis (which need not be unit length).
     */
    public Quaternion fromAngleAxis(Vector3 axis, double angle) {
        double length = axis.length();
        if (length == 0) {
            return setAll(1, 0, 0, 0);
        }
        double half = Math.toRadians(angle) / 2;
        double s = Math.sin(half) / length;
        return setAll(Math.cos(half), axis.x * s, axis.y * s, axis.z * s);
    }

    /** Sets this to this * q, so q's rotation is applied first. */
    public Quaternion multiply(Quaternion q) {
        return setAll(
                w * q.w - x * q.x - y * q.y - z * q.z,
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w);
    }

    /** Returns v rotated by this quaternion as a new vector; v is unchanged. */
    public Vector3 multiply(Vector3 v) {
        // t = 2 (q.xyz × v); v' = v + w t + q.xyz × t
        double tx = 2 * (y * v.z - z * v.y);
        double ty = 2 * (z * v.x - x * v.z);
        double tz = 2 * (x * v.y - y * v.x);
        return new Vector3(
                v.x + w * tx + (y * tz - z * ty),
                v.y + w * ty + (z * tx - x * tz),
                v.z + w * tz + (x * ty - y * tx));
    }

    public double length2() {
        return w * w + x * x + y * y + z * z;
    }

    /** Returns the inverse as a new quaternion; this one is unchanged. */
    public Quaternion inverse() {
        double n = length2();
        if (n == 0) {
            return new Quaternion(0, 0, 0, 0);
        }
        return new Quaternion(w / n, -x / n, -y / n, -z / n);
    }

    public Quaternion normalize() {
        double n = Math.sqrt(length2());
        if (n != 0) {
            setAll(w / n, x / n, y / n, z / n);
        }
        return this;
    }

    /**
     * Writes the rotation matrix of this (unit) quaternion into m, column-major.
     */
    public void toRotationMatrix(double[] m) {
        double xx = x * x, yy = y * y, zz = z * z;
        double xy = x * y, xz = x * z, yz = y * z;
        double wx = w * x, wy = w * y, wz = w * z;

        m[0] = 1 - 2 * (yy + zz);
        m[1] = 2 * (xy + wz);
        m[2] = 2 * (xz - wy);
        m[3] = 0;

        m[4] = 2 * (xy - wz);
        m[5] = 1 - 2 * (xx + zz);
        m[6] = 2 * (yz + wx);
        m[7] = 0;

        m[8] = 2 * (xz + wy);
        m[9] = 2 * (yz - wx);
        m[10] = 1 - 2 * (xx + yy);
        m[11] = 0;

        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    @Override
    public Quaternion clone() {
        return new Quaternion(w, x, y, z);
    }

    @Override
    public String toString() {
        return "Quaternion(w=" + w + ", " + x + ", " + y + ", " + z + ")";
    }
}
