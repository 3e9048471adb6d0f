package com.telderix.engine.math;

/**
 * The 3D painter's rotation: tm3dl4a's Quaternion with the engine's names for rotating a vector
 * and for building a rotation from an axis and an angle in degrees.
 */
public class Quaternion extends com.telderix.tm3dl4a.math.Quaternion {

    public Quaternion() {
    }

    public Quaternion(double w, double x, double y, double z) {
        super(w, x, y, z);
    }

    @Override
    public Quaternion inverse() {
        com.telderix.tm3dl4a.math.Quaternion inverse = super.inverse();
        return new Quaternion(inverse.w, inverse.x, inverse.y, inverse.z);
    }

    /** Returns v rotated by this quaternion; v is unchanged. */
    public Vector3 transform(com.telderix.tm3dl4a.math.Vector3 v) {
        com.telderix.tm3dl4a.math.Vector3 rotated = multiply(v);
        return new Vector3(rotated.x, rotated.y, rotated.z);
    }

    /** Sets this to a rotation of degrees around axis. */
    public Quaternion fromAxisAngle(com.telderix.tm3dl4a.math.Vector3 axis, double degrees) {
        fromAngleAxis(axis, degrees);
        return this;
    }
}
