/*
 * Pairs each mesh draw type with its GL10 primitive constant, which getGlId returns.
 */
package com.telderix.tm3dl4a.model;

import javax.microedition.khronos.opengles.GL10;

public enum DrawType {
	TRIANGLES(GL10.GL_TRIANGLES),
	LINE(GL10.GL_LINES);

	private int mGlId;

	private DrawType(int glId) {
		mGlId = glId;
	}

	public int getGlId() {
		return mGlId;
	}
}
