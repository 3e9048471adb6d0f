package com.telderix.engine.math;

import com.telderix.tm3dl4a.math.Vec2;

/**
 * The 3D painter's 2D point (a texel position on the skin): tm3dl4a's Vec2 under the engine's name.
 */
public class Vector2 extends Vec2 {

    public Vector2(double x, double y) {
        super(x, y);
    }
}
