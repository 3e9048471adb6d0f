/*
 * Maps each shader stage to the GL constant that glCreateShader receives when compiling its
 * source.
 */
package com.telderix.tm3dl4a.shader;

import android.opengl.GLES20;

public enum ShaderType {
    FRAGMENT_SHADER(GLES20.GL_FRAGMENT_SHADER),
    VERTEX_SHADER(GLES20.GL_VERTEX_SHADER);

    private int glType;

    private ShaderType(int glType) {
        this.glType = glType;
    }

    public int getGlType() {
        return glType;
    }
}
