package com.telderix.skintoolkit.views;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 surface configuration with the given channel, depth and stencil sizes and
 * at least the given number of samples; the first offered configuration if none matches.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;
    private final int depth;
    private final int stencil;
    private final int samples;

    public EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil, int samples) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.stencil = stencil;
        this.samples = samples;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        egl.eglChooseConfig(display, attributes, null, 0, count);
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No OpenGL ES 2 configuration matches");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, attributes, configs, configs.length, count);
        for (EGLConfig config : configs) {
            if (value(egl, display, config, EGL10.EGL_RED_SIZE) == red
                    && value(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
                    && value(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
                    && value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha
                    && value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depth
                    && value(egl, display, config, EGL10.EGL_SAMPLES) >= samples) {
                return config;
            }
        }
        return configs[0];
    }

    private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
