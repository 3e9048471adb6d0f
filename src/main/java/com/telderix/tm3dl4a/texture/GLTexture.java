/*
 * Owns one GL texture name and sets its image data and sampling parameters. The data, wrap and
 * filter setters first check with glGetIntegerv that this texture is the one bound to its target,
 * and throw otherwise. Callers must therefore call bind before setData, setWrapType or
 * setFilterType. Width and height are recorded only by the bitmap form of setData.
 */
package com.telderix.tm3dl4a.texture;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLTexture {

    private int id;

    private TextureType mTextureType;
    private FilterType mFilterType;
    private WrapType mWrapType;
    private boolean mMipMap;
    private int width;
    private int height;

    /**
     * glGenTextures writes the new name into a one-int, native-order direct buffer; the texture is
     * not bound here.
     */
    public GLTexture(TextureType type) {
        mTextureType = type;
        IntBuffer resultBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGenTextures(1, resultBuffer);
        id = resultBuffer.get(0);
    }

    public void setData(Bitmap bitmap) {
        verifyBound();

        // Scaling y by -1 flips the bitmap vertically, since GL reads texture rows from the bottom
        // while Android bitmaps start at the top.
        Matrix flip = new Matrix();
        flip.postScale(1f, -1f);

        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        GLUtils.texImage2D(mTextureType.getGlId(), 0, flipped, 0);

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        // Mipmaps are built from the level 0 image just uploaded, so setMipMap(true) must come
        // before this call.
        if (mMipMap) glGenerateMipmap(mTextureType.getGlId());

        // The temporary flipped copy is no longer needed once GL holds the pixels.
        flipped.recycle();
    }

    /**
     * Raw upload that leaves width, height and mipmaps untouched.
     */
    public void setData(int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        verifyBound();

        glTexImage2D(mTextureType.getGlId(), level, internalformat, width, height, border, format, type, pixels);
    }

    public void setWrapType(WrapType wrapType) {
        verifyBound();

        this.mWrapType = wrapType;
        updateWrapTypeUnsafe();
    }

    public void setFilterType(FilterType filterType) {
        verifyBound();

        this.mFilterType = filterType;
        updateFilterTypeUnsafe();
    }

    /**
     * Performs no bound check, so callers must verify the binding first; the same mode goes to
     * both the S and T axes.
     */
    private void updateWrapTypeUnsafe() {
        glTexParameteri(mTextureType.getGlId(), GL_TEXTURE_WRAP_S, mWrapType.getGlId());
        glTexParameteri(mTextureType.getGlId(), GL_TEXTURE_WRAP_T, mWrapType.getGlId());
    }

    /**
     * Only records the flag, which takes effect at the next bitmap setData.
     */
    public void setMipMap(boolean mipMap) {
        this.mMipMap = mipMap;
    }

    private void updateFilterTypeUnsafe() {
        glTexParameteri(mTextureType.getGlId(), GL_TEXTURE_MIN_FILTER, mFilterType.getGlId());
        glTexParameteri(mTextureType.getGlId(), GL_TEXTURE_MAG_FILTER, mFilterType.getGlId());
    }

    public void bind() {
        glBindTexture(mTextureType.getGlId(), id);
    }

    public void unbind() {
        glBindTexture(mTextureType.getGlId(), 0);
    }

    /**
     * Selects a texture unit, accepting 0 to 31; for example 3 selects GL_TEXTURE0 + 3. This
     * texture is not bound to that unit here.
     */
    public void active(int number) {
        if (number < 0) {
            throw new RuntimeException("Number can't be smaller than 0");
        } else if (number > 31) {
            throw new RuntimeException("Number can't be greater than 31");
        }
        glActiveTexture(GL_TEXTURE0 + number);
    }

    /**
     * Reads the name currently bound to this texture's target through its binding query and
     * compares it with id.
     */
    private void verifyBound() {
        IntBuffer resultBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGetIntegerv(mTextureType.getGlBindingId(), resultBuffer);

        if (resultBuffer.get(0) != id) {
            throw new RuntimeException("Performing operation on buffer without buffer being bound");
        }
    }

    /**
     * flip resets the buffer position to 0 after the put, so GL reads the stored id.
     */
    public void delete() {
        IntBuffer idBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        idBuffer.put(id);
        idBuffer.flip();

        glDeleteTextures(1, idBuffer);
    }

    public int getId() {
        return id;
    }

    public TextureType getTextureType() {
        return mTextureType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
