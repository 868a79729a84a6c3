package com.solsatra.android.GAND.GloftM3SS;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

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
		// the source's spans stay on what is kept, so a keyboard's composing text is still replaced
		if (!(source instanceof Spanned))
			return kept;
		SpannableString spanned = new SpannableString(kept);
		TextUtils.copySpansFrom((Spanned)source, start, start + kept.length(), null, spanned, 0);
		return spanned;
	}
}
