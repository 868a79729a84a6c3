/*
 * Stands in for EGL10 so tests can drive config choosers and surface factories without a native
 * EGL. The tests fill configs with each config's attribute pairs, pass the fake in, then read back
 * the surface and make-current calls through named. Only the window, pbuffer, destroySurface and
 * makeCurrent calls are logged. Config queries are answered from the map, and the remaining
 * methods return fixed values.
 */
package com.solsatra.glf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test EGL: logs calls, makes plain surfaces, knows the configs given with their attributes. Written
 * out (no Proxy) because the test JVM cannot initialise EGL10's constants nor make an EGLContext:
 * the platform's EGLImpl needs its native library.
 */
final class FakeEgl implements EGL10
{
	/**
	 * Each entry is the varargs array given to log: a short call name first, then the arguments
	 * recorded, kept in call order.
	 */
	final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * The LinkedHashMap keeps insertion order, which decides the order eglChooseConfig reports.
	 * Each value is a flat attribute, value, attribute, value array.
	 */
	final Map<EGLConfig, int[]> configs = new LinkedHashMap<EGLConfig, int[]>();

	/**
	 * Returns result unchanged, so each logging method can record and answer in one expression.
	 */
	private Object log(Object result, Object... call)
	{
		calls.add(call);
		return result;
	}

	/**
	 * Keeps the call order, so get(0) is the earliest call of that name. The list is empty when
	 * there was none.
	 */
	List<Object[]> named(String name)
	{
		List<Object[]> found = new ArrayList<Object[]>();
		for (Object[] call : calls)
			if (call[0].equals(name))
				found.add(call);
		return found;
	}

	/**
	 * Ignores spec and size and reports every config. With out null, only the count is written.
	 * Otherwise out must hold at least configs.size() entries for toArray to fill it in place.
	 */
	public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] count)
	{
		count[0] = configs.size();
		if (out != null)
			configs.keySet().toArray(out);
		return true;
	}

	/**
	 * c must be a key of configs. An attribute missing from its pairs reads as 0, and if an
	 * attribute repeats, the last pair wins.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attrib, int[] value)
	{
		int[] pairs = configs.get(c);
		value[0] = 0;
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i] == attrib)
				value[0] = pairs[i + 1];
		return true;
	}

	/**
	 * Each call returns a new anonymous surface, so surfaces can be told apart by identity.
	 */
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] a) { return (EGLSurface)log(new EGLSurface() {}, "window", window); }
	/**
	 * Logs the attribute array itself, so a test can check it with assertSame.
	 */
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return (EGLSurface)log(new EGLSurface() {}, "pbuffer", a); }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return (Boolean)log(true, "destroySurface", s); }
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return (Boolean)log(true, "makeCurrent", draw, read, c); }
	public String eglQueryString(EGLDisplay d, int name) { return "EGL_KHR_image"; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
	/**
	 * No context is ever made here, so code under test sees null contexts.
	 */
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return null; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] n) { return false; }
	public EGLContext eglGetCurrentContext() { return null; }
	public EGLDisplay eglGetCurrentDisplay() { return null; }
	public EGLSurface eglGetCurrentSurface(int which) { return null; }
	public EGLDisplay eglGetDisplay(Object o) { return null; }
	public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
	public boolean eglReleaseThread() { return false; }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
	public boolean eglTerminate(EGLDisplay d) { return false; }
	public boolean eglWaitGL() { return false; }
	public boolean eglWaitNative(int engine, Object o) { return false; }
}
