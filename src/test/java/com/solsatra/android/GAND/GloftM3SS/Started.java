package com.solsatra.android.GAND.GloftM3SS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Test support: a game started as a phone starts it, and what reached the engine stand-in. */
public final class Started
{
	/** Launch (installer asked for), the installer's success, resume: initialize() has run. */
	public static ActivityController<GloftM3SS> game()
	{
		ReflectionHelpers.setStaticField(GloftM3SS.class, "state", GloftM3SS.TypeState.INITIAL);
		GameInstaller.sbStarted = false;
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "accelerometer_rotation", 1);
		ActivityController<GloftM3SS> c = Robolectric.buildActivity(GloftM3SS.class).create().start().resume();
		GameInstaller.sbStarted = true;
		return c.pause().resume().visible().windowFocusChanged(true);
	}

	/** The engine calls (System.out lines) made by r and by what the UI thread then runs. */
	public static String engine(Runnable r)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			r.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}
}
