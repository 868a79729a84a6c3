package com.solsatra.android.GAND.GloftM3SS;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Hands the text box's editor actions (done, go, enter...) to the engine, which decides whether
 * they are consumed.
 */
final class EditorActionListener implements TextView.OnEditorActionListener
{
	private GloftM3SS game;
	
	EditorActionListener(GloftM3SS g)
	{
		game = g;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		return game.nativeonEditorAction(v, actionId, event);
	}
}
