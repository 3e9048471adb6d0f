/*
 * Wraps one OpenGL framebuffer object for drawing off screen. texture2D attaches level 0 of a
 * texture as colour attachment 0, and renderBuffer attaches a render buffer as the depth
 * attachment. getStatus reports completeness. All three act on whatever framebuffer is currently
 * bound rather than on this id, so bind must come first. Every call needs a current GL context.
 */
package com.telderix.tm3dl4a.framebuffer;

import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_DEPTH_ATTACHMENT;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_RENDERBUFFER;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glCheckFramebufferStatus;
import static android.opengl.GLES20.glDeleteFramebuffers;
import static android.opengl.GLES20.glFramebufferRenderbuffer;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenFramebuffers;

import com.telderix.tm3dl4a.renderbuffer.GLRenderBuffer;
import com.telderix.tm3dl4a.texture.GLTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLFrameBuffer {
    private int id;

    public GLFrameBuffer() {
        IntBuffer resultBuffer = ByteBuffer.allocateDirect(4)
                .order(ByteOrder.nativeOrder()).asIntBuffer();
        glGenFramebuffers(1, resultBuffer);

        // glGenFramebuffers has written the new name into the first int.
        id = resultBuffer.get(0);
    }

    public void bind() {
        glBindFramebuffer(GL_FRAMEBUFFER, id);
    }

    public void unbind() {
        // Binding 0 sends drawing back to the default framebuffer.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    public void texture2D(GLTexture fbTexture) {
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, fbTexture.getTextureType().getGlId(), fbTexture.getId(), 0);
    }

    public void renderBuffer(GLRenderBuffer rb) {
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, rb.getId());
    }

    public int getStatus() {
        return glCheckFramebufferStatus(GL_FRAMEBUFFER);
    }

    public void delete() {
        IntBuffer b = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        // flip limits the buffer to the one id written and rewinds it for the delete call.
        b.put(id);
        ((Buffer) b).flip();
        glDeleteFramebuffers(1, b);
    }
}
