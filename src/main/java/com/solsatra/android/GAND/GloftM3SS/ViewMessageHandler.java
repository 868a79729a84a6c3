package com.solsatra.android.GAND.GloftM3SS;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * viewHandler: runs on the UI thread. Message 0 (showloading) shows the loading view placed by
 * loadingGravity, message 1 (hideloading) hides it, and any other message goes to the engine.
 */
final class ViewMessageHandler extends Handler
{
	private GloftM3SS game;
	
	ViewMessageHandler(GloftM3SS g)
	{
		super(Looper.getMainLooper());
		game = g;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				game.loadingLayout.setGravity(GloftM3SS.loadingGravity);
				game.loadingLayout.setVisibility(View.VISIBLE);
				break;
				
			case 1:
				game.loadingLayout.setVisibility(View.GONE);
				break;
				
			default:
				game.nativeHandleMessage(msg);
				break;
		}
	}
}
