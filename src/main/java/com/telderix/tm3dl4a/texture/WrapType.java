/*
 * Texture wrap modes; GLTexture applies the chosen one to both the S and T coordinates.
 */
package com.telderix.tm3dl4a.texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_REPEAT;

public enum WrapType {
    CLAMP(GL_CLAMP_TO_EDGE),
    REPEAT(GL_REPEAT);

    private int mGlId;

    WrapType(int glId) {
        mGlId = glId;
    }

    public int getGlId() {
        return mGlId;
    }
}
