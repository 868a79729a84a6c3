package com.solsatra.android.GAND.GloftM3SS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.glf.GL2JNIActivity;

/**
 * Pauses the game when the screen goes off, and resumes it when the user unlocks the device while
 * the game's window has focus. Native calls wait for the library, as in onPause.
 */
final class ScreenStateReceiver extends BroadcastReceiver
{
	private GloftM3SS game;
	
	ScreenStateReceiver(GloftM3SS g)
	{
		game = g;
	}
	
	@Override
	public final void onReceive(Context c, Intent intent)
	{
		if (!GL2JNIActivity.libraryInitialized)
			return;
		
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action))
			GloftM3SS.pauseGame();
		else if (Intent.ACTION_USER_PRESENT.equals(action) && game.hasWindowFocus())
			game.resumeGame();
	}
}
