/*
 * Vertex attributes the program looks up, each mapped to its exact name in the GLSL source.
 */
package com.telderix.tm3dl4a.shader;

public enum ProgramAttributeType {
    VERTEX_POSITION("aVertexPosition"),
    TEXTURE_COORD("aTextureCoord");

    private String glslName;

    ProgramAttributeType(String glslName) {
        this.glslName = glslName;
    }

    public String getGlslName() {
        return glslName;
    }
}
