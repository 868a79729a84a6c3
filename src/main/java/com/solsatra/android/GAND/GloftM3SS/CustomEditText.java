package com.solsatra.android.GAND.GloftM3SS;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The game's text box. The back key that closes its soft keyboard reaches the box before the
 * keyboard; on its release the engine is told that the keyboard is gone.
 */
final class CustomEditText extends EditText
{
	private GloftM3SS game;
	
	CustomEditText(Context c, GloftM3SS g)
	{
		super(c);
		game = g;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			game.nativeHideKeyboard();
		return super.onKeyPreIme(keyCode, event);
	}
}
