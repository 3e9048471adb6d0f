/*
 * Wraps one GL renderbuffer name: the constructor generates it, bind and unbind target
 * GL_RENDERBUFFER, bufferStorage allocates storage, and delete frees the name.
 */
package com.telderix.tm3dl4a.renderbuffer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLRenderBuffer {

	private int id;
	
	public GLRenderBuffer(){
		IntBuffer intBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glGenRenderbuffers(1, intBuffer);
		this.id = intBuffer.get(0); 
	}
	
	public void bind(){
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.id);
	}
	
	/**
	 * Acts on whichever renderbuffer is bound, so bind this one first.
	 */
	public void bufferStorage(int internalFormat, int width, int height){
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, internalFormat, width, height);
	}
	
	public void unbind(){
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
	}
	
	public int getId(){
		return this.id;
	}

	/**
	 * id keeps its value afterwards, so the object must not be used after delete.
	 */
	public void delete() {
		IntBuffer intBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
		intBuffer.put(this.id);
		intBuffer.flip();
		GLES20.glDeleteRenderbuffers(1, intBuffer);
	}

}
