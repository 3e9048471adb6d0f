package com.telderix.tm3dl4a.math;

/**
 * A ray from a point along a direction (callers normalize the direction).
 */
public class Ray {

    private final Vector3 point;
    private final Vector3 direction;

    public Ray(Vector3 point, Vector3 direction) {
        this.point = point;
        this.direction = direction;
    }

    public Vector3 getPoint() {
        return point;
    }

    public Vector3 getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "Ray(" + point + ", " + direction + ")";
    }
}
