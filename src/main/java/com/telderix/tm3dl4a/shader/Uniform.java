package com.telderix.tm3dl4a.shader;

import static android.opengl.GLES20.*;

import com.telderix.tm3dl4a.math.Matrix4;
import com.telderix.tm3dl4a.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Class representing a uniform location
 */
public class Uniform {

    /**
     * id is the location from glGetUniformLocation. The setters apply to whichever program is
     * currently in use.
     */
    private int id;
    private String name;

    public Uniform(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the uniform's value to given integer
     *
     * @param x The new value
     */
    public void setValue(int x) {
        glUniform1i(this.id, x);
    }

    /**
     * Sets the uniform's value to given floats
     *
     * @param x The new x value
     * @param y The new y value
     */
    public void setValue(float x, float y) {
        glUniform2f(this.id, x, y);
    }

    /**
     * Sets the uniforms' value to given Matrix
     *
     * @param matrix The new matrix
     */
    public void setMatrix(Matrix4 matrix) {
        float[] asFloats = matrix.getFloatValues();

        // Allocates four bytes per float; for example, 16 floats need 64 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect( asFloats.length  * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        buffer.put(asFloats);

        // flip sets the position back to 0 so GL reads from the first value.
        buffer.flip();

        // GLES 2.0 requires transpose to be false, so the floats must already be in column-major
        // order.
        glUniformMatrix4fv(this.id, 1, false, buffer);
    }

    public void setValue(Vector3 color) {
        // Sets a vec4 uniform from the vector with alpha fixed at 1.
        glUniform4f(this.id, color.getX(), color.getY(), color.getZ(), 1.f);
    }

    public void setValue(boolean val) {
        // GLSL bool uniforms are set through glUniform1i with 0 or 1.
        glUniform1i(this.id, val ? 1 : 0);
    }

    public void setValue(float x) {
        glUniform1f(this.id, x);
    }

}
