/*
 * Outcome of compiling one shader, stored on the resulting Shader.
 */
package com.telderix.tm3dl4a.shader;

public enum CompileStatus {
    COMPILE_SUCCESS,
    COMPILE_FAILURE
}
