/*
 * Holds a camera's view and projection matrices. setLookAt rebuilds the view from eye, target and
 * up points. setPerspective rebuilds the projection and keeps its field of view and aspect for the
 * getters. The getters return the held objects, so changes made through them change the camera.
 */
package com.telderix.tm3dl4a.camera;

import com.telderix.tm3dl4a.math.Matrix4;
import com.telderix.tm3dl4a.math.Quaternion;
import com.telderix.tm3dl4a.math.Vector3;

public class GLCamera {
	
	private float aspectRatio;
	private float fovy;
	
	private Quaternion rotation = new Quaternion();
    private Vector3 transform = new Vector3();

	private Matrix4 mViewMatrix = new Matrix4();
	private Matrix4 mProjectionMatrix = new Matrix4();

	public GLCamera() {
        
	}

	public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX,
			float centerY, float centerZ, float upX, float upY, float upZ) {
		mViewMatrix.setToLookAt(new Vector3(eyeX, eyeY, eyeZ), new Vector3(
				centerX, centerY, centerZ), new Vector3(upX, upY, upZ));
		

	}

	public void setPerspective(float fovy, float aspect, float zNear, float zFar) {
		this.aspectRatio = aspect;
		this.fovy = fovy;
		// Matrix4 takes near and far first, unlike this method's argument order.
		mProjectionMatrix.setToPerspective(zNear, zFar, fovy, aspect);
	}

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getFovy() {
        return fovy;
    }

    public Matrix4 getViewMatrix() {
        return mViewMatrix;
    }

    public Matrix4 getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public Vector3 getTransform() {
        return transform;
    }
}
