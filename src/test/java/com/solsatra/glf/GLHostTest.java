/*
 * Robolectric tests of a started game's sensor, broadcast and GL-view handling. Each test starts
 * the game through Started.game and calls GL2JNILib entry points. Each check runs inside engine,
 * which returns the calls the engine received as text lines, such as "GL2JNILib.resize(800,
 * 480)\n". The last test reads GL2JNIView's private GLSurfaceView fields by reflection and drives
 * its config chooser, window surface factory and renderer against a FakeEgl.
 */
package com.solsatra.glf;

import static com.solsatra.android.GAND.GloftM3SS.Started.engine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.Started;

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** Sensors, rotation, low battery and the GL view in a started game. */
@RunWith(RobolectricTestRunner.class)
public class GLHostTest
{
	/**
	 * Created once for the class. startWithSensors registers them with the sensor manager of each
	 * test's application.
	 */
	private static final Sensor ACCEL = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private static final Sensor GYRO = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);

	private static ShadowSensorManager sensors()
	{
		return shadowOf((SensorManager)RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
	}

	/**
	 * The sensors are added before the game starts, so they already exist when the game looks for
	 * them.
	 */
	private static ActivityController<GloftM3SS> startWithSensors()
	{
		sensors().addSensor(ACCEL);
		sensors().addSensor(GYRO);
		return Started.game();
	}

	/**
	 * The event goes to the listeners of that sensor inside engine, so the returned text is only
	 * what the engine heard during that delivery. Timestamps are in nanoseconds.
	 */
	private static String send(Sensor sensor, long nanos, float... values)
	{
		return engine(() -> sensors().sendSensorEventToListeners(
			SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(nanos).build(), sensor));
	}

	@Test
	public void accelerometerRotationAndLowBatteryReachEngine()
	{
		ActivityController<GloftM3SS> c = startWithSensors();
		GL2JNILib.enableAccelerometer(true, 0);
		// The values reach the engine unchanged.
		String out = send(ACCEL, 1, 1, 2, 3);
		assertTrue(out, out.contains("GL2JNILib.accelerometerEvent(1, 2, 3)\n"));
		// upright (rotation 0), then right side up (rotation 1); same quarter again and flat say nothing
		send(ACCEL, 2, 0, 9.8f, 0);
		assertTrue(send(ACCEL, 3, 9.8f, 0, 0).contains("GL2JNILib.orientationChanged(1)\n"));
		// Here 9.5 along x still outweighs 1 along y, so the quarter stays 1.
		assertTrue(!send(ACCEL, 4, 9.5f, 1, 0).contains("orientationChanged"));
		assertTrue(!send(ACCEL, 5, 0, 0, 9.8f).contains("orientationChanged"));
		// paused with its view, the game hears no rotation or acceleration; resumed, it does again
		GL2JNILib.createView();
		c.pause();
		assertEquals("", send(ACCEL, 6, 0, 9.8f, 0));
		c.resume();
		// The last reported quarter was 1, so upright again reports 0 after resuming.
		assertTrue(send(ACCEL, 7, 0, 9.8f, 0).contains("GL2JNILib.orientationChanged(0)\n"));
		assertEquals("GL2JNILib.lowBattery()\n", engine(() -> c.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW))));
	}

	@Test
	public void gyroscopeTurnsUseBoundsCalibrationAndLastTime()
	{
		startWithSensors();
		GL2JNILib.enableGyroscope(true, 30);
		// The first reading after enabling has no earlier time to measure from, so nothing is
		// reported.
		assertEquals("", send(GYRO, 1000000000L, 0.01f, 0.5f, -0.5f));
		// roll within +-0.018 is noise; 0.5 s since the last reading
		assertEquals("GL2JNILib.gyroscopeEvent(0, 0.25, -0.25)\n", send(GYRO, 1500000000L, 0.01f, 0.5f, -0.5f));
		GL2JNILib.resetGyroCalibration();
		GL2JNILib.setCalibratingGyro(true);
		assertEquals("", send(GYRO, 2000000000L, 0.3f, -0.3f, 0.1f));
		GL2JNILib.setCalibratingGyro(false);
		// The 0.2 values match a rate of 0.2 times the 1 s gap since the reading taken while
		// calibrating at 2 s.
		assertEquals("GL2JNILib.gyroscopeEvent(0, 0.2, 0.2)\n", send(GYRO, 3000000000L, 0.2f, 0.2f, 0.2f));
		GL2JNILib.enableGyroscope(false, 0);
		GL2JNILib.enableGyroscope(true, 30);
		// Disabling and enabling again drops the last time, so this reading again reports nothing.
		assertEquals("", send(GYRO, 4000000000L, 0.2f, 0.2f, 0.2f));
	}

	@Test
	public void createViewWithBothFactoriesConfigAndSurfacesIndexForIndex()
	{
		GloftM3SS game = Started.game().get();
		GL2JNILib.createView();
		GL2JNIView view = GL2JNIActivity.instance.view;
		// The view must be the first child of the activity's content frame.
		assertSame(view, ((ViewGroup)game.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(ReflectionHelpers.getField(view, "mEGLContextFactory") instanceof ExtraContextFactory);

		// the colour sizes asked by colorBits exactly, with enough depth and stencil
		FakeEgl egl = new FakeEgl();
		EGLConfig rgb565 = new EGLConfig() {}, rgba8888 = new EGLConfig() {};
		egl.configs.put(rgba8888, new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_STENCIL_SIZE, 8});
		egl.configs.put(rgb565, new int[] {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 24});
		GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		// rgba8888 is put first but does not match, so the chooser skips to rgb565 rather than
		// taking the first result.
		assertSame(rgb565, chooser.chooseConfig(egl, null));
		GL2JNILib.setViewSettings(32, 24, 8, 0, 0);
		assertSame(rgba8888, chooser.chooseConfig(egl, null));
		GL2JNILib.setViewSettings(32, 24, 16, 0, 0);
		// With 16 in the third setting, neither config qualifies, and the chooser returns null
		// rather than a near match.
		assertEquals(null, chooser.chooseConfig(egl, null));

		// the context factory left the main context and two extra ones
		view.egl = egl;
		// Three context slots make the factory create one window surface and two pbuffers,
		// matching the surfaces array checked below.
		view.contexts = new EGLContext[3];
		GLSurfaceView.EGLWindowSurfaceFactory factory = ReflectionHelpers.getField(view, "mEGLWindowSurfaceFactory");
		// The window argument is passed through to eglCreateWindowSurface unchanged.
		EGLSurface window = factory.createWindowSurface(egl, null, rgb565, "holder");
		assertEquals("holder", egl.named("window").get(0)[1]);
		// The factory must pass the view's shared attribute array itself, checked by identity, not
		// a copy.
		assertSame(GL2JNIView.surfaceAttribs, egl.named("pbuffer").get(1)[1]);
		assertSame(window, view.surfaces[0]);
		assertEquals(3, view.surfaces.length);
		assertTrue(GL2JNILib.setCurrentContext(2));
		// Slot 2's surface becomes both draw and read. The context logged is null because the
		// context slots were left empty.
		assertArrayEquals(new Object[] {"makeCurrent", view.surfaces[2], view.surfaces[2], null}, egl.named("makeCurrent").get(0));
		EGLSurface pbuffer1 = view.surfaces[1];
		factory.destroySurface(egl, null, window);
		List<Object[]> gone = egl.named("destroySurface");
		assertSame(pbuffer1, gone.get(0)[1]);
		// Destroying the window surface destroys the pbuffers first: slot 1 goes first and the
		// window goes third, last of the three.
		assertSame(window, gone.get(2)[1]);

		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		// The renderer forwards the new surface size to the engine as resize.
		assertEquals("GL2JNILib.resize(800, 480)\n", engine(() -> renderer.onSurfaceChanged(null, 800, 480)));
	}
}
