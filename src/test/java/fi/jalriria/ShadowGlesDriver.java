package fi.jalriria;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * The device's GL driver as far as shader building needs it: Robolectric answers the status
 * queries only through their int[] forms, tm3dl4a asks through IntBuffers. Every compile and link
 * succeeds here; nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGlesDriver extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(0, GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(0, GLES20.GL_TRUE);
    }
}
