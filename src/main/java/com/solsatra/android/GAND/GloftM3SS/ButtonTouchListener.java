package com.solsatra.android.GAND.GloftM3SS;

import android.view.MotionEvent;
import android.view.View;

// SKELETON: to be written (issue 6)
final class ButtonTouchListener implements View.OnTouchListener
{
	ButtonTouchListener(IGPFreemiumActivity a) {}
	@Override public final boolean onTouch(View v, MotionEvent event) { return false; }
}
