/*
 * Wraps one OpenGL buffer object tied to the target its GLBufferType names. The constructor gets a
 * name from GL, and delete frees it. bind must come before bufferData, which checks the current
 * binding and throws if another buffer is bound. Every call needs a current GL context on the
 * calling thread.
 */
package com.telderix.tm3dl4a.buffer;

import static android.opengl.GLES20.GL_STATIC_DRAW;
import static android.opengl.GLES20.glBindBuffer;
import static android.opengl.GLES20.glBufferData;
import static android.opengl.GLES20.glDeleteBuffers;
import static android.opengl.GLES20.glGenBuffers;
import static android.opengl.GLES20.glGetIntegerv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLBuffer {

	private static final String TAG = "GLBuffer";

	private static final int FLOAT_SIZE_IN_BYTES = 4;
	private static final int SHORT_SIZE_IN_BYTES = 2;

	private int id;
	private GLBufferType type;

	public GLBuffer(GLBufferType type) {
		this.type = type;

		// GL writes the new name into this direct, native-order buffer of one int.
		IntBuffer resultBuffer = ByteBuffer.allocateDirect(4)
				.order(ByteOrder.nativeOrder()).asIntBuffer();

		glGenBuffers(1, resultBuffer);

		id = resultBuffer.get(0);
	}

	public void bind() {
		glBindBuffer(type.getGlId(), id);
	}

	public void unbind() {
		glBindBuffer(type.getGlId(), 0);
	}

	public void bufferData(float[] values) {
		verifyBound();
		// Example: 6 floats give 24 bytes.
		final int bufferSizeInBytes = values.length * FLOAT_SIZE_IN_BYTES;

		// Rewinding to 0 lets GL read from the first float.
		Buffer buffer = ((Buffer) ByteBuffer.allocateDirect(bufferSizeInBytes)
				.order(ByteOrder.nativeOrder()).asFloatBuffer().put(values))
				.position(0);

		glBufferData(type.getGlId(), bufferSizeInBytes, buffer, GL_STATIC_DRAW);
	}

	private void verifyBound() {
		IntBuffer resultBuffer = ByteBuffer.allocateDirect(4)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		glGetIntegerv(type.getGlBindingId(), resultBuffer);
		int binding = resultBuffer.get(0);

		if (binding != id) {
			throw new RuntimeException(
					"Performing operation on buffer without buffer being bound");
		}
	}

	public void delete() {
		IntBuffer b = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
		// flip limits the buffer to the one id written and rewinds it.
		b.put(id);
		((Buffer) b).flip();
		glDeleteBuffers(1, b);
	}
}
