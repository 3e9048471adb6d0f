/*
 * Provides a static helper that reads the pending OpenGL ES 2.0 error code and logs it under the
 * caller's tag.
 */
package com.telderix.tm3dl4a.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import android.opengl.GLES20;

public class Util {
	
	@SuppressLint("NewApi")
	public static void checkError(String tag) {
		// Reads (and thereby clears) the current GL error flag.
		int error = GLES20.glGetError();
		// Below API 14 any error is still read and cleared, but never logged.
		if (error != GLES20.GL_NO_ERROR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.e(tag, "glError 0x" + Integer.toHexString(error));
		}
	}

}
