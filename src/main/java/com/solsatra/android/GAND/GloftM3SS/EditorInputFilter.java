package com.solsatra.android.GAND.GloftM3SS;

import android.text.InputFilter;
import android.text.Spanned;

// SKELETON: to be written (issue 5)
final class EditorInputFilter implements InputFilter
{
	EditorInputFilter(GloftM3SS g) {}
	@Override public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { return null; }
}
