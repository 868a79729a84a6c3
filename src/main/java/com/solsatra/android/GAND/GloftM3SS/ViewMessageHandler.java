package com.solsatra.android.GAND.GloftM3SS;

import android.os.Handler;
import android.os.Message;

// SKELETON: to be written (issue 5)
final class ViewMessageHandler extends Handler
{
	ViewMessageHandler(GloftM3SS g) {}
	@Override public final void handleMessage(Message msg) {}
}
