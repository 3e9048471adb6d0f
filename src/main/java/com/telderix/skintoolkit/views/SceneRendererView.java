/*
 * Hosts an OpenGL ES 2 surface and a touch forwarder in one frame, so a renderer draws while
 * touches reach the surface through the forwarder. init configures the surface before any renderer
 * can be set. The other methods pass lifecycle calls and the renderer on to the surface.
 */
package com.telderix.skintoolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

/**
 * View for the 3D renderer.
 * Touch events are received by the TouchForwarderView, which forwards them to the GLSurfaceView.
 */
public class SceneRendererView extends FrameLayout {

    @Bind(R.id.renderer_touch_forwarder_view)
    TouchForwarderView mTouchForwarderView;

    @Bind(R.id.renderer_surface_view)
    GLSurfaceView glSurfaceView;


    public SceneRendererView(Context context) {
        super(context);
        init();
    }

    public SceneRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SceneRendererView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SceneRendererView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scene_renderer, this, true);
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this, this);

        // GLSurfaceView requires the client version and the config chooser to be set before
        // setRenderer, so both are done here in init.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, 16, 0, 0));

        if (!isInEditMode()) {
            // From here on, touches on the forwarder view are handed to the GL surface.
            mTouchForwarderView.setForwardTarget(glSurfaceView);
        }
    }

    /**
     * GLSurfaceView expects onPause and onResume to follow the hosting screen's lifecycle, and
     * these two methods pass those calls on.
     */
    public void pauseRendering() {
        glSurfaceView.onPause();
    }

    public void resumeRendering() {
        glSurfaceView.onResume();
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // GLSurfaceView accepts setRenderer only once and setRenderMode only after it. Continuous
        // mode redraws frames repeatedly instead of on request.
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
}
