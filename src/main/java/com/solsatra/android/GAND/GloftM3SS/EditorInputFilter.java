package com.solsatra.android.GAND.GloftM3SS;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only the game's allowedChars into the text box: other characters are dropped from what is
 * typed or pasted.
 */
final class EditorInputFilter implements InputFilter
{
	private GloftM3SS game;
	
	EditorInputFilter(GloftM3SS g)
	{
		game = g;
	}
	
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++)
		{
			char c = source.charAt(i);
			if (game.allowedChars.indexOf(c) >= 0)
				kept.append(c);
		}
		// null keeps the input as it is
		if (kept.length() == end - start)
			return null;
		return kept;
	}
}
