/*
 * Checks the launch hand-off between GloftM3SS and GameInstaller. The game starts the installer
 * for a result with request code 100. It initializes the engine only after the installer returns
 * success and the game resumes. Engine calls show up as lines on System.out, so the test swaps
 * System.out for a buffer around the result and the resume.
 */
package com.solsatra.android.GAND.GloftM3SS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void handsOffToTheInstallerAndInitializesAfterItsSuccess()
	{
		// After the first resume the native libraries are loaded but the engine is not yet
		// initialized; that waits for the installer.
		ActivityController<GloftM3SS> game = Robolectric.buildActivity(GloftM3SS.class).create().start().resume();
		ShadowActivity.IntentForResult installer = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(GameInstaller.class.getName(), installer.intent.getComponent().getClassName());
		assertEquals(100, installer.requestCode);
		assertTrue(GloftM3SS.librariesLoaded);
		assertFalse(GL2JNIActivity.libraryInitialized);

		// System.out is restored in finally, so a failing step does not leave the test runner's
		// output captured.
		PrintStream console = System.out;
		ByteArrayOutputStream engine = new ByteArrayOutputStream();
		System.setOut(new PrintStream(engine, true));
		try {
			// The pause stands for the game going to the background while the installer runs.
			// sbStarted is set as a successful install sets it, and result code 1 counts as
			// success.
			game.pause();
			GameInstaller.sbStarted = true;
			shadowOf(game.get()).receiveResult(installer.intent, 1, null);
			game.resume();
		} finally {
			System.setOut(console);
		}
		// The four engine calls must all appear in the captured output; the order among them is
		// not checked.
		assertFalse(game.get().isFinishing());
		assertTrue(GL2JNIActivity.libraryInitialized);
		String calls = engine.toString();
		for (String call : new String[] {"GL2JNILib.init()", "GloftM3SS.Init()", "C2DMAndroidUtils.nativeInit()", "GloftM3SS.nativeMC3Init()"})
			assertTrue(call, calls.contains(call));
	}

	@Test
	public void installerFailureEndsTheGame()
	{
		GloftM3SS game = Robolectric.buildActivity(GloftM3SS.class).create().get();
		// Result code 0 for request 100 finishes the game.
		game.onActivityResult(100, 0, null);
		assertTrue(game.isFinishing());
	}
}
