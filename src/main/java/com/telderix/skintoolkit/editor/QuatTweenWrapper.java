/*
 * Mutable holder that pairs a start and an end quaternion with a float state value; it has no
 * logic of its own, and all three fields are read and replaced through plain getters and setters
 * that store the given references.
 */
package com.telderix.skintoolkit.editor;

import com.telderix.tm3dl4a.math.Quaternion;

public class QuatTweenWrapper {

    private Quaternion start;
    private Quaternion end;
    private float state;

    public QuatTweenWrapper(Quaternion start, Quaternion end, float state) {
        this.start = start;
        this.end = end;
        this.state = state;
    }

    public Quaternion getStart() {
        return start;
    }

    public void setStart(Quaternion start) {
        this.start = start;
    }

    public Quaternion getEnd() {
        return end;
    }

    public void setEnd(Quaternion end) {
        this.end = end;
    }

    public float getState() {
        return state;
    }

    public void setState(float state) {
        this.state = state;
    }
}
