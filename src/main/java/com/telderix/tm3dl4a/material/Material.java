/*
 * Builds a two-dimensional GL texture from a MaterialData's diffuse image and pairs it with a
 * shader Program assigned through setProgram. The no-argument constructor leaves both texture and
 * program null until setters assign them. delete releases whichever of the two is present.
 */
package com.telderix.tm3dl4a.material;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telderix.tm3dl4a.model.MaterialData;
import com.telderix.tm3dl4a.shader.Program;
import com.telderix.tm3dl4a.texture.FilterType;
import com.telderix.tm3dl4a.texture.GLTexture;
import com.telderix.tm3dl4a.texture.TextureType;
import com.telderix.tm3dl4a.texture.WrapType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Material is made of program (shaders), and
 * texture data. Materials are attached to GLMesh.
 *
 */
public class Material {

    private Program program;
    private GLTexture mTexture;

    public Material() {
    }

    public Material(MaterialData materialData) {
        mTexture = new GLTexture(TextureType.TEXTURE_2D);
        // Binding first makes the filter, wrap and data calls below act on this texture. The
        // unbind at the end runs whether or not an image was loaded.
        mTexture.bind();
        mTexture.setFilterType(FilterType.NEAREST);
        mTexture.setWrapType(WrapType.CLAMP);

        Bitmap b;

        try {
            if (materialData.getDiffuseTexture() != null) {
                InputStream in = materialData.getDiffuseTexture().open();
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

                // BitmapFactory.decodeStream returns null for data it cannot decode, and the
                // texture is then left without image data.
                if (b != null) {
                    mTexture.setData(b);
                    b.recycle();
                }
            }
        } catch (IOException e) {
            // A read failure is only printed, so the texture object still exists without data and
            // hasTexture still reports true.
            e.printStackTrace();
        }

        mTexture.unbind();

    }

    public void setProgram(Program shaderProgram) {
        program = shaderProgram;
    }

    public Program getProgram() {
        return program;
    }

    public GLTexture getTexture() {
        return mTexture;
    }

    public boolean hasTexture() {
        return mTexture != null;
    }

    public void setTexture(GLTexture texture) {
        mTexture = texture;
    }

    public void delete() {
        if (mTexture != null) {
            mTexture.delete();
        }

        if (program != null) {
            program.delete();
        }
    }

}
