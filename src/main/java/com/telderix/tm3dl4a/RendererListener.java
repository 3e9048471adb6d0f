/*
 * Callbacks a renderer fires on creation, on resize, around each frame and before each mesh.
 */
package com.telderix.tm3dl4a;

import com.telderix.tm3dl4a.model.GLMesh;

public interface RendererListener {
	void onCreate();
	void onPreDrawFrame();
	void onPostDrawFrame();
	void onPreDraw(GLMesh mesh);
	void onSurfaceChanged(int width, int height);
}
