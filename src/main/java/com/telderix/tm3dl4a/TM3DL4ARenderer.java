/*
 * Draws the scene on a GLSurfaceView. On surface creation it enables depth testing and depth
 * writes, sets the clear colour and aims the camera. Each frame it clears depth and renders every
 * scene mesh and its children with the shared camera through one GLMeshRenderer. A
 * RendererListener is called on create, on resize, around each frame and before each mesh. It must
 * be set before the surface exists, since only the per-mesh call checks it for null.
 */
package com.telderix.tm3dl4a;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDepthMask;
import static android.opengl.GLES20.glEnable;

import android.annotation.SuppressLint;

import android.opengl.GLSurfaceView;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.renderer.GLMeshRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TM3DL4ARenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "TM3DL4ARenderer";
    private static final float UPDATE_RATE = 1.6E7f;

    long timeAccumulator = 0;

    private int width;
    private int height;

    private long lastDrawFrame;

    private RendererListener mRenderListener;

    private GLCamera camera = new GLCamera();

    private Scene scene = new Scene();

    private GLMeshRenderer meshRenderer = new GLMeshRenderer();

    @Override
    public void onDrawFrame(GL10 gl) {

        // Only the depth buffer is cleared, so the colour buffer is left as it is.
        glClear(GL_DEPTH_BUFFER_BIT);

        mRenderListener.onPreDrawFrame();

        for (GLMesh model : scene.getModels()) {
            drawMesh(model);
        }
        long currentFrame = System.nanoTime();

        lastDrawFrame = currentFrame;

        mRenderListener.onPostDrawFrame();
    }

    @SuppressLint("WrongCall")
    private void drawMesh(GLMesh model) {
        if (mRenderListener != null) {
            mRenderListener.onPreDraw(model);
        }
        meshRenderer.render(model, camera);

        for (GLMesh childMesh : model.getChildMeshes()) {
            drawMesh(childMesh);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for getWidth and getHeight; the camera's projection is not changed here.
        this.width = width;
        this.height = height;
        mRenderListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glEnable(GL_DEPTH_TEST);
        glDepthMask(true);
        glClearColor(1, 0, 0, 1);
        // The camera exists from construction, so a picker can hold it before the surface does.
        // Eye 15 units out on +Z, looking at the origin with +Y up.
        camera.setLookAt(0.0f, 0.0f, 15.0f, 0f, 0f, 0f, 0f, 1f, 0f);

        mRenderListener.onCreate();
    }

    public Scene getScene() {
        return scene;
    }

    public void setRenderListener(RendererListener mRenderListener) {
        this.mRenderListener = mRenderListener;
    }

    public GLMeshRenderer getMeshRenderer() {
        return meshRenderer;
    }

	public GLCamera getCamera() {
		return camera;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}


}
