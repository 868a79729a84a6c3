/*
 * Drives a started game under Robolectric through its input, lifecycle and UI paths, and checks
 * both Android state and the engine calls they make. Started.game supplies the controller of a
 * running game, and engine runs a block and returns text that the assertions compare against lines
 * of native calls, so an empty string means no call reached the engine. Empty engine blocks sit
 * between UI steps and the checks of UI state. The wake lock is read by reflection from a private
 * static field of GloftM3SS.
 */
package com.solsatra.android.GAND.GloftM3SS;

import static com.solsatra.android.GAND.GloftM3SS.Started.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Keys, touches, pause and resume, loading view, text box, alerts, background and exit, and dual
 * screen requests in a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Only action and code are set, which is all the dispatch paths here read.
	 */
	private static KeyEvent key(int action, int code)
	{
		return new KeyEvent(action, code);
	}

	/**
	 * Returns the field's object itself, so isHeld follows the activity as it changes state.
	 */
	private static PowerManager.WakeLock wakeLock()
	{
		return ReflectionHelpers.getStaticField(GloftM3SS.class, "wakeLock");
	}

	@Test
	public void keysReachEngineExceptWhileLoading()
	{
		GloftM3SS game = Started.game().get();
		String out = engine(() -> {
			game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 29));
			game.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 29));
			game.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
		// Key code 29 gives a down and then an up keyboardEvent, while releasing back goes to
		// nativeHandleKey with code 4; endsWith lets earlier output pass.
		assertTrue(out, out.endsWith("GL2JNILib.keyboardEvent(29, true)\nGL2JNILib.keyboardEvent(29, false)\nGloftM3SS.nativeHandleKey(4)\n"));
		GloftM3SS.showloading(1);
		// While the loading view is up, a key press reaches no engine call; hideloading then
		// closes it.
		assertEquals("", engine(() -> game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 29))));
		GloftM3SS.hideloading();
	}

	@Test
	public void touchesAndTouchpadSticks()
	{
		GloftM3SS game = Started.game().get();
		// The plain touch goes to touchEvent, while the three moves marked as touchpad input go to
		// the stick calls, as the asserted lines show: the first to the left stick, the later two
		// to the right one.
		MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 130, 0);
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 856, 180, 0);
		// back to the horizontal centre while moving down: x returns to 0
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 786, 300, 0);
		left.setSource(InputDevice.SOURCE_TOUCHPAD);
		right.setSource(InputDevice.SOURCE_TOUCHPAD);
		down.setSource(InputDevice.SOURCE_TOUCHPAD);
		String out = engine(() -> {
			game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
			game.dispatchTouchEvent(left);
			game.dispatchTouchEvent(right);
			game.dispatchTouchEvent(down);
		});
		assertTrue(out, out.contains("GL2JNILib.touchEvent(1, 10, 20, 0)\n"));
		assertTrue(out, out.contains("GL2JNILib.nativeSetTouchPadDTLeft(1.15, -0.575, -1)\n"));
		assertTrue(out, out.contains("GL2JNILib.nativeSetTouchPadDT(0.75, 0, -1)\n"));
		assertTrue(out, out.endsWith("GL2JNILib.nativeSetTouchPadDT(0, -1.125, -1)\n"));
	}

	@Test
	public void screenOffPausesAndUnlockResumesOnlyWithFocus()
	{
		ActivityController<GloftM3SS> c = Started.game();
		GloftM3SS game = c.get();
		// The wake lock is held while resumed, released by pause and taken again by resume.
		assertTrue(wakeLock().isHeld());
		c.pause();
		assertFalse(wakeLock().isHeld());
		c.resume();
		assertTrue(wakeLock().isHeld());
		// With window focus, screen off pauses the engine and user present resumes it.
		assertEquals("GloftM3SS.pauseGame()\nGloftM3SS.resumeGame()\n", engine(() -> {
			game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		}));
		c.windowFocusChanged(false);
		// Without focus, the unlock broadcast reaches no engine call.
		assertEquals("", engine(() -> game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT))));
		// no native call before the library is up
		GL2JNIActivity.libraryInitialized = false;
		assertEquals("", engine(() -> game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF))));
		// Set back because the flag is static and later tests expect the library to be up.
		GL2JNIActivity.libraryInitialized = true;
	}

	@Test
	public void loadingViewShowsWhereAskedAndHides()
	{
		GloftM3SS game = Started.game().get();
		GloftM3SS.showloading(0);
		engine(() -> {});
		assertEquals(View.VISIBLE, game.loadingLayout.getVisibility());
		assertEquals(85, game.loadingLayout.getGravity());
		GloftM3SS.showloading(1);
		engine(() -> {});
		assertEquals(17, game.loadingLayout.getGravity());
		GloftM3SS.hideloading();
		// Message 7 on viewHandler reaches nativeHandleMessage, and after it the layout is gone.
		assertEquals("GloftM3SS.nativeHandleMessage(msg)\n", engine(() -> game.viewHandler.sendEmptyMessage(7)));
		assertEquals(View.GONE, game.loadingLayout.getVisibility());
	}

	@Test
	public void textBoxKeepsAllowedCharactersUpTo15AndTellsTheEngine()
	{
		EditText box = Started.game().get().m_EditBox;
		// a keyboard composing "don't": the dropped ' keeps the composing text replaceable
		InputConnection keyboard = box.onCreateInputConnection(new EditorInfo());
		for (String composing : new String[] {"d", "do", "don", "don'", "don't"})
			keyboard.setComposingText(composing, 1);
		assertEquals("dont", box.getText().toString());
		box.getText().clear();
		box.getText().append("ab!c d_-1234567890XYZ");
		assertEquals("abcd_-1234567", box.getText().toString());
		// The box already holds 13 characters, so of 89XYZ only the two digits fit under the limit
		// of 15.
		box.getText().append("89XYZ");
		assertEquals("abcd_-123456789", box.getText().toString());
		// Done on the editor and back before the IME each make one engine call, in that order.
		assertEquals("GloftM3SS.nativeonEditorAction(6)\nGloftM3SS.nativeHideKeyboard()\n", engine(() -> {
			box.onEditorAction(EditorInfo.IME_ACTION_DONE);
			box.onKeyPreIme(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}));
	}

	@Test
	public void alertFromEngineThreadShowsAndItsButtonDismisses() throws Exception
	{
		Started.game();
		// ShowAlert runs on a thread of its own, and join makes sure it has returned before the
		// dialog is looked for.
		Thread engineThread = new Thread(() -> GloftM3SS.ShowAlert("Title", "Message", "OK"));
		engineThread.start();
		engineThread.join();
		engine(() -> {});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Message", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		engine(() -> {});
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backgroundInstallerResultsAndExit()
	{
		GloftM3SS game = Started.game().get();
		// Read before exiting, so the last check is on the same lock that was held.
		PowerManager.WakeLock lock = wakeLock();
		GloftM3SS.moveToBackground();
		assertTrue(shadowOf(game).isTaskMovedToBack());
		Intent installer = shadowOf(game).getNextStartedActivityForResult().intent;
		// Result code 1 from the installer leaves the game running; code 0 finishes it and
		// releases the wake lock.
		shadowOf(game).receiveResult(installer, 1, null);
		assertFalse(game.isFinishing());
		shadowOf(game).receiveResult(installer, 0, null);
		assertTrue(game.isFinishing());
		assertFalse(lock.isHeld());
	}

	@Test
	public void dualScreenAndDongleRequests()
	{
		GloftM3SS game = Started.game().get();
		GloftM3SS.RequestDualScreenMode(true);
		// Turning dual screen on turns the touchpad off, and turning it off turns the touchpad
		// back on.
		assertTrue(GL2JNIActivity.dualScreenEnabled);
		assertFalse(GL2JNIActivity.touchPadEnabled);
		game.pendingReset = true;
		assertTrue(GloftM3SS.isConnectedToWFD());
		GloftM3SS.RequestDualScreenMode(false);
		assertTrue(GL2JNIActivity.touchPadEnabled);
		assertFalse(GL2JNIActivity.dualScreenEnabled);
		GloftM3SS.RequestToggleDongleConnection();
		// Toggling the dongle connection turns the gyroscope on.
		assertTrue(GL2JNIActivity.gyroEnabled);
		assertEquals("GloftM3SS.nativeIsDualScreenSettingEnabled()\nGloftM3SS.nativeSetUpdateDongleOptions()\n", engine(() -> {
			game.isDualScreenSettingEnabled();
			game.logDualScreenSetting();
		}));
	}
}
