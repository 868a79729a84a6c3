package com.solsatra.glf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_BATTERY_LOW: tells the engine the battery is low.
 */
final class LowBatteryReceiver extends BroadcastReceiver
{
  LowBatteryReceiver(GL2JNIActivity a) {
  }

  @Override public final void onReceive(Context c, Intent intent) {
    GL2JNILib.lowBattery();
  }
}
