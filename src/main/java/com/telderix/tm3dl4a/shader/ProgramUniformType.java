/*
 * Uniforms the renderer sets, each holding the exact GLSL identifier that Program.getUniform looks
 * up, so shader names must match.
 */
package com.telderix.tm3dl4a.shader;

public enum ProgramUniformType {
    SAMPLER("uSampler"),
    MVP_MATRIX("uMVPMatrix"),
    OBJECT_INDEX("uObjectIndex"),
    OVERRIDE_COLOR("uOverrideColor"),
    OVERRIDING_COLOR("uOverridingColor"),
    RESOLUTION("uResolution");

    private String glslName;

    ProgramUniformType(String glslName) {
        this.glslName = glslName;
    }

    public String getGlslName() {
        return glslName;
    }
}
