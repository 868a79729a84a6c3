package com.solsatra.android.GAND.GloftM3SS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: to be written (issue 5)
final class ScreenStateReceiver extends BroadcastReceiver
{
	ScreenStateReceiver(GloftM3SS g) {}
	@Override public final void onReceive(Context c, Intent intent) {}
}
