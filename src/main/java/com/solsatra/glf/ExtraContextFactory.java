package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

// SKELETON: to be written (issue 5)
final class ExtraContextFactory implements GLSurfaceView.EGLContextFactory
{
	ExtraContextFactory(GL2JNIView v) {}
	@Override public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) { return null; }
	@Override public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {}
}
