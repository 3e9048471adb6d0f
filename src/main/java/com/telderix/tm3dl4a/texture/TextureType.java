/*
 * Texture targets, each pairing the target used for binding and uploads with the query constant
 * that GLTexture reads to check which texture is bound.
 */
package com.telderix.tm3dl4a.texture;

import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_BINDING_2D;

public enum TextureType {
    TEXTURE_2D(GL_TEXTURE_2D, GL_TEXTURE_BINDING_2D);

    private int mGlId;
    private int mGlBindingId;

    TextureType(int glId, int glBindingId) {
        mGlId = glId;
        mGlBindingId = glBindingId;
    }

    public int getGlId() {
        return mGlId;
    }

    public int getGlBindingId() {
        return mGlBindingId;
    }
}
