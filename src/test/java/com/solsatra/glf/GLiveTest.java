/*
 * Checks that openGLLive starts GLiveMain for a result with request code 300 and the expected
 * extras, that GLiveMain set up with that intent finishes at once, and that notifyTrophy(7) stores
 * a true "trophy7" flag in GLiveMain's preferences. The game is only created, not started.
 */
package com.solsatra.glf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.solsatra.android.GAND.GloftM3SS.GLiveMain;
import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GLiveTest
{
	@Test
	public void opensCommunityScreenAndRecordsTrophy()
	{
		GloftM3SS game = Robolectric.buildActivity(GloftM3SS.class).create().get();
		GL2JNILib.openGLLive(-1);
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(300, started.requestCode);
		Intent i = started.intent;
		assertEquals(GLiveMain.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("language", -1));
		assertEquals("51311", i.getStringExtra("gginame"));
		// setup runs GLiveMain through create, start and resume before finishing is checked.
		assertTrue(Robolectric.buildActivity(GLiveMain.class, i).setup().get().isFinishing());

		GL2JNILib.notifyTrophy(7);
		assertTrue(game.getSharedPreferences("GLiveMain", Context.MODE_PRIVATE).getBoolean("trophy7", false));
	}
}
