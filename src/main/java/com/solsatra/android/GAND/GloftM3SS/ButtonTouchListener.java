package com.solsatra.android.GAND.GloftM3SS;

import android.view.MotionEvent;
import android.view.View;

/**
 * The promotion screen's close button: releasing it closes the screen.
 */
final class ButtonTouchListener implements View.OnTouchListener
{
	private IGPFreemiumActivity activity;
	
	ButtonTouchListener(IGPFreemiumActivity a)
	{
		activity = a;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.closeActivity();
		return true;
	}
}
