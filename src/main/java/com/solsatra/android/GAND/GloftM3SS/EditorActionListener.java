package com.solsatra.android.GAND.GloftM3SS;

import android.view.KeyEvent;
import android.widget.TextView;

// SKELETON: to be written (issue 5)
final class EditorActionListener implements TextView.OnEditorActionListener
{
	EditorActionListener(GloftM3SS g) {}
	@Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) { return false; }
}
