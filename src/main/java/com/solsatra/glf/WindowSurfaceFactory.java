package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface for the main context and a 1x1 pbuffer (GL2JNIView.surfaceAttribs)
 * for each extra one. They are kept in the view's surfaces, index for index with its contexts
 * (setCurrentContext binds contexts[i] with surfaces[i]); surface is the window one.
 */
final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory
{
    private GL2JNIView view;

    WindowSurfaceFactory(GL2JNIView v) {
        view = v;
    }

    @Override public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface window = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        GL2JNIView.checkEglError("createWindowSurface", egl);

        EGLSurface[] surfaces = new EGLSurface[view.contexts.length];
        surfaces[0] = window;
        for (int i = 1; i < surfaces.length; i++) {
            surfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.surfaceAttribs);
            GL2JNIView.checkEglError("createPbufferSurface(" + i + ")", egl);
        }

        view.surface = window;
        view.surfaces = surfaces;
        return window;
    }

    /** Destroys the pbuffers first, then the window surface. */
    @Override public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        for (int i = 1; i < view.surfaces.length; i++)
            egl.eglDestroySurface(display, view.surfaces[i]);
        view.surfaces = null;
        view.surface = null;
        egl.eglDestroySurface(display, surface);
    }
}
