package com.telderix.tm3dl4a.math;

/**
 * 4x4 matrix stored column-major (element (row, col) at index col * 4 + row), the layout
 * OpenGL and android.opengl.Matrix use, so getFloatValues can be sent with transpose false.
 * Vectors are columns: a point p is transformed as M * p.
 */
public class Matrix4 implements Cloneable {

    private final double[] m = new double[16];

    /** A new identity matrix. */
    public Matrix4() {
        identity();
    }

    public Matrix4(double[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    public Matrix4 identity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1 : 0;
        }
        return this;
    }

    /** Sets this to a scale matrix. */
    public Matrix4 setToScale(Vector3 scale) {
        identity();
        m[0] = scale.x;
        m[5] = scale.y;
        m[10] = scale.z;
        return this;
    }

    /** Sets this to a translation matrix. */
    public Matrix4 setToTranslation(Vector3 t) {
        identity();
        m[12] = t.x;
        m[13] = t.y;
        m[14] = t.z;
        return this;
    }

    /** Sets this to this * R(q). */
    public Matrix4 rotate(Quaternion q) {
        double[] r = new double[16];
        q.toRotationMatrix(r);
        return multiply(r);
    }

    /** Sets this to this * other. */
    public Matrix4 multiply(Matrix4 other) {
        return multiply(other.m);
    }

    /** Sets this to other * this. */
    public Matrix4 leftMultiply(Matrix4 other) {
        set(product(other.m, m));
        return this;
    }

    private Matrix4 multiply(double[] other) {
        set(product(m, other));
        return this;
    }

    private static double[] product(double[] a, double[] b) {
        double[] r = new double[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        return r;
    }

    private void set(double[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    /**
     * Sets this to a view matrix looking from eye at center with the given up direction
     * (as gluLookAt / android.opengl.Matrix.setLookAtM).
     */
    public Matrix4 setToLookAt(Vector3 eye, Vector3 center, Vector3 up) {
        Vector3 f = Vector3.subtractAndCreate(center, eye);
        f.normalize();
        Vector3 s = Vector3.crossAndCreate(f, up);
        s.normalize();
        Vector3 u = Vector3.crossAndCreate(s, f);

        identity();
        m[0] = s.x;
        m[4] = s.y;
        m[8] = s.z;
        m[1] = u.x;
        m[5] = u.y;
        m[9] = u.z;
        m[2] = -f.x;
        m[6] = -f.y;
        m[10] = -f.z;
        m[12] = -s.dot(eye);
        m[13] = -u.dot(eye);
        m[14] = f.dot(eye);
        return this;
    }

    /**
     * Sets this to a perspective projection (as android.opengl.Matrix.perspectiveM).
     *
     * @param fovy vertical field of view in degrees
     */
    public Matrix4 setToPerspective(double near, double far, double fovy, double aspect) {
        double f = 1.0 / Math.tan(Math.toRadians(fovy) / 2.0);
        double rangeReciprocal = 1.0 / (near - far);
        for (int i = 0; i < 16; i++) {
            m[i] = 0;
        }
        m[0] = f / aspect;
        m[5] = f;
        m[10] = (far + near) * rangeReciprocal;
        m[11] = -1;
        m[14] = 2.0 * far * near * rangeReciprocal;
        return this;
    }

    /** Sets this to an orthographic projection (as android.opengl.Matrix.orthoM). */
    public Matrix4 setToOrthographic(double left, double right, double bottom, double top, double near, double far) {
        identity();
        m[0] = 2.0 / (right - left);
        m[5] = 2.0 / (top - bottom);
        m[10] = -2.0 / (far - near);
        m[12] = -(right + left) / (right - left);
        m[13] = -(top + bottom) / (top - bottom);
        m[14] = -(far + near) / (far - near);
        return this;
    }

    /** A copy of the 16 values, column-major. */
    public double[] getDoubleValues() {
        return m.clone();
    }

    /** The 16 values as floats, column-major. */
    public float[] getFloatValues() {
        float[] values = new float[16];
        for (int i = 0; i < 16; i++) {
            values[i] = (float) m[i];
        }
        return values;
    }

    @Override
    public Matrix4 clone() {
        return new Matrix4(m);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Matrix4[");
        for (int row = 0; row < 4; row++) {
            sb.append(row == 0 ? "" : ", ").append('[');
            for (int col = 0; col < 4; col++) {
                sb.append(col == 0 ? "" : ", ").append(m[col * 4 + row]);
            }
            sb.append(']');
        }
        return sb.append(']').toString();
    }
}
