package com.solsatra.glf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: to be written (issue 5)
final class LowBatteryReceiver extends BroadcastReceiver
{
	LowBatteryReceiver(GL2JNIActivity a) {}
	@Override public final void onReceive(Context c, Intent intent) {}
}
