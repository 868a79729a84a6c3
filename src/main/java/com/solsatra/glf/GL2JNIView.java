package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GL2JNIView extends android.opengl.GLSurfaceView {
    private static String TAG = "GL2JNIView";
    private static final boolean DEBUG = false;

    static int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
    static int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
    static int EGL_DEPTH_ENCODING_NV = 0x30E2;
    static int EGL_DEPTH_ENCODING_NONLINEAR_NV = 0x30E3;
    /**
     * Passed as the EGL_RENDERABLE_TYPE mask in the config specs, so only configs usable with
     * OpenGL ES 2 are returned.
     */
    static int EGL_OPENGL_ES2_BIT = 4;
    static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * EGL attribute list of key/value pairs closed by EGL_NONE, asking for a 1x1 surface.
     */
    static int[] surfaceAttribs = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1,
        EGL10.EGL_NONE
    };

    /**
     * GLSurfaceView requires the context factory, surface factory and config chooser to be set
     * before setRenderer, which starts the render thread. Keep this order.
     */
    public GL2JNIView(Context context, boolean translucent) {
        super(context);

        // The translucent flag is not used here; the surface keeps its default format.
        if (false) {
            this.getHolder().setFormat(PixelFormat.RGBA_8888);
        }

        this.setEGLContextFactory(new ExtraContextFactory(this));

        setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
        setEGLConfigChooser(new GL2JNIConfigChooser());
        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is done in our custom config chooser.

        setRenderer(new GL2JNIRenderer());
    }

    private void configureView(boolean translucent) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }

        setEGLContextFactory(new ExtraContextFactory(this));

        setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
        setEGLConfigChooser(new GL2JNIConfigChooser());
        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is done in our custom config chooser.

        setRenderer(new GL2JNIRenderer());
    }

    private static int errorCount = 0;

    /**
     * Drains every pending EGL error. Returns false if there was at least one and true if there
     * were none. The prompt is not used.
     */
    static boolean checkEglError(String prompt, EGL10 egl) {
        boolean result = true;
        int error;
        if (errorCount == 0) {
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                // Give up after too many errors; the next call resets the counter
                if (++errorCount > 100) {
                    return true;
                }
                result = false;
            }
        }
        // Reset on every normal exit, so the drain always runs unless the previous call stopped at
        // the error limit.
        errorCount = 0;
        return result;
    }

    EGL10 egl = null;
    EGLDisplay display = null;
    EGLSurface surface = null;
    EGLContext[] contexts = null;
    EGLSurface[] surfaces = null;

    /**
     * Binds context ctxNumber with the surface at the same index as both the draw and the read
     * surface, or releases the current context for a negative ctxNumber. The contexts and surfaces
     * arrays are parallel. Returns eglMakeCurrent's result; the error check only clears the queue.
     */
    public final boolean setCurrentContext(int ctxNumber) {
        boolean result = false;

        // A null egl or an index outside the arrays throws here, and the method returns false.
        try {
            if (ctxNumber < 0) {
                result = egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            } else {
                result = egl.eglMakeCurrent(display, surfaces[ctxNumber], surfaces[ctxNumber],
                        contexts[ctxNumber]);
            }

            checkEglError("setCurrentContext(" + ctxNumber + ")", egl);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
