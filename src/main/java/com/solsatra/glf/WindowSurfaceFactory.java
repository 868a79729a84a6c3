package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

// SKELETON: to be written (issue 5)
final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory
{
	WindowSurfaceFactory(GL2JNIView v) {}
	@Override public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) { return null; }
	@Override public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {}
}
