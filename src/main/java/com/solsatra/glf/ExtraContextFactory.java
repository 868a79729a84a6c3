package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the view's OpenGL ES 2 context and GL2JNILib.getNumExtraContext() extra contexts that
 * share its objects. They are kept in the view: contexts[0] is the main one, contexts[1..n] the
 * extra ones, and egl/display are the ones they were made with; WindowSurfaceFactory gives each
 * the surface of the same index.
 */
final class ExtraContextFactory implements GLSurfaceView.EGLContextFactory
{
    private GL2JNIView view;

    ExtraContextFactory(GL2JNIView v) {
        view = v;
    }

    @Override public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = {GL2JNIView.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        GL2JNIView.checkEglError("createContext", egl);

        int extra = GL2JNILib.getNumExtraContext();
        EGLContext[] contexts = new EGLContext[1 + extra];
        contexts[0] = context;
        for (int i = 1; i <= extra; i++) {
            contexts[i] = egl.eglCreateContext(display, config, context, attribs);
            GL2JNIView.checkEglError("createContext(" + i + ")", egl);
        }

        view.egl = egl;
        view.display = display;
        view.contexts = contexts;
        return context;
    }

    /** Destroys the extra contexts first, then the main one. */
    @Override public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        for (int i = 1; i < view.contexts.length; i++)
            egl.eglDestroyContext(display, view.contexts[i]);
        view.contexts = null;
        egl.eglDestroyContext(display, context);
    }
}
