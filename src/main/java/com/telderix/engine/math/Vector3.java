package com.telderix.engine.math;

/**
 * The 3D painter's vector: tm3dl4a's Vector3 under the engine's name.
 */
public class Vector3 extends com.telderix.tm3dl4a.math.Vector3 {

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }
}
