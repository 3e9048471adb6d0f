/*
 * Holds a GL shader handle with its type, source and compile result. The error field stays null
 * when the four-argument constructor is used, as ProgramCompiler does on success. delete frees the
 * GL object but leaves these fields unchanged.
 */
package com.telderix.tm3dl4a.shader;

import android.opengl.GLES20;

/**
 * Class representing a compiled or not compiled shader
 */
public class Shader {
    private ShaderType type;

    private int id;
    private String source;
    private CompileStatus status;
    private String error;

    public Shader(ShaderType type, int id, String source, CompileStatus status, String error) {
        this.type = type;
        this.id = id;
        this.source = source;
        this.status = status;
        this.error = error;
    }

    public Shader(ShaderType type, int id, String source, CompileStatus status) {
        this(type, id, source, status, null);
    }

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public CompileStatus getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public void delete() {
        GLES20.glDeleteShader(id);
    }
}
