/*
 * Pairs each buffer target with the GL query constant that reports the buffer bound to it:
 * GLBuffer binds through getGlId and checks the binding through getGlBindingId.
 */
package com.telderix.tm3dl4a.buffer;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_ARRAY_BUFFER_BINDING;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING;

public enum GLBufferType {
	ARRAY_BUFFER(GL_ARRAY_BUFFER, GL_ARRAY_BUFFER_BINDING), ELEMENT_ARRAY_BUFFER(
			GL_ELEMENT_ARRAY_BUFFER, GL_ELEMENT_ARRAY_BUFFER_BINDING);

	private int glId;
	private int glBindingId;

	private GLBufferType(int glId, int glBindingId) {
		this.glId = glId;
		this.glBindingId = glBindingId;
	}

	public int getGlId() {
		return glId;
	}

	public int getGlBindingId() {
		return glBindingId;
	}

}
