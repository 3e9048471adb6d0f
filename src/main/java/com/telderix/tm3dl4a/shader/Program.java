/*
 * Wraps a linked GL program handle together with the two shaders it was built from. It looks up
 * attribute and uniform locations by GLSL name and caches them. Enum lookups pass the enum's GLSL
 * name to the string lookups, so repeat calls return the same cached object. Lookups and
 * useProgram call into GL, so the program's context must be current.
 */
package com.telderix.tm3dl4a.shader;

import static android.opengl.GLES20.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Class representing an actual program that has both fragment AND vertex shader linked and ready to go
 */
public class Program {

    private static final String TAG = "Program";

    private int id;

    private Shader vertexShader;
    private Shader fragmentShader;
    private LinkStatus status;

    /**
     * Both caches are keyed by GLSL name; each entry is filled on its first lookup and never
     * removed.
     */
    private Map<String, Attribute> attributes;
    private Map<String, Uniform> uniforms;

    public Program(int id, Shader vertexShader, Shader fragmentShader, LinkStatus status) {
        this.id = id;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.status = status;
        this.attributes = new HashMap<>();
        this.uniforms = new HashMap<>();
    }

    public int getId() {
        return id;
    }

    public Shader getVertexShader() {
        return vertexShader;
    }

    public Shader getFragmentShader() {
        return fragmentShader;
    }

    public LinkStatus getStatus() {
        return status;
    }

    public void useProgram() {
        glUseProgram(id);
    }

    public Attribute getAttribute(ProgramAttributeType attribute) {
        return getAttribute(attribute.getGlslName());
    }

    public Uniform getUniform(ProgramUniformType uniformType) {
        return getUniform(uniformType.getGlslName());
    }

    public Uniform getUniform(String uniformName) {
        Uniform uniform = uniforms.get(uniformName);

        if (uniform == null) {
            // A name that is not active in the program yields location -1. That value is still
            // cached, so later calls return -1 without asking GL again.
            int uniformLocation = glGetUniformLocation(this.id, uniformName);
            uniform = new Uniform(uniformLocation, uniformName);
            uniforms.put(uniformName, uniform);
        }

        return uniform;
    }

    public Attribute getAttribute(String attribName) {
        Attribute attribute = attributes.get(attribName);

        if (attribute == null) {
            attribute = new Attribute(glGetAttribLocation(this.id, attribName), attribName);
            this.attributes.put(attribName, attribute);
        }

        return attribute;
    }

    /**
     * Frees the program and then both of its shaders, after which the handle and the cached
     * locations no longer refer to live GL objects.
     */
    public void delete() {
        glDeleteProgram(id);

        vertexShader.delete();
        fragmentShader.delete();
    }
}
