package com.telderix.tm3dl4a.shader;

import static android.opengl.GLES20.glDisableVertexAttribArray;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glVertexAttribPointer;

/**
 * Class representing a vertex attribute location; id is the location from glGetAttribLocation
 * (-1 when the program has no such active attribute).
 */
public class Attribute {

    private int id;
    private String name;

    public Attribute(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void enableVertexAttribArray() {
        glEnableVertexAttribArray(id);
    }

    public void disableVertexAttribArray() {
        glDisableVertexAttribArray(id);
    }

    /**
     * Points this attribute at the buffer bound to GL_ARRAY_BUFFER: tightly packed components
     * of the given GL type, starting at offset 0.
     *
     * @param size components per vertex (1-4)
     */
    public void vertexAttribPointer(int size, int glType) {
        glVertexAttribPointer(id, size, glType, false, 0, 0);
    }
}
