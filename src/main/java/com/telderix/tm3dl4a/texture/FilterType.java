/*
 * Texture sampling filters; GLTexture applies the chosen one to both minification and
 * magnification.
 */
package com.telderix.tm3dl4a.texture;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;

public enum FilterType {
    NEAREST(GL_NEAREST),
    LINEAR(GL_LINEAR);

    private int mGlId;

    FilterType(int glId) {
        mGlId = glId;
    }

    public int getGlId() {
        return mGlId;
    }
}
