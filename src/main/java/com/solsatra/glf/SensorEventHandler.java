package com.solsatra.glf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

// SKELETON: to be written (issue 5)
final class SensorEventHandler implements SensorEventListener
{
	SensorEventHandler(GL2JNIActivity a) {}
	@Override public final void onSensorChanged(SensorEvent event) {}
	@Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
