package com.solsatra.glf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The listener for both sensors. Accelerometer readings go to the engine as they come. Gyroscope
 * rates (rad/s, read as roll, pitch, yaw) are handled with the activity's bounds: while the engine
 * calibrates (the device held still, after resetGyroValues) each rate widens its axis's bounds;
 * otherwise a rate within its bounds is noise and counts as 0, and the engine gets the turn since
 * the previous reading (rate times the seconds since gyroLastTime). The first reading after the
 * gyroscope is enabled (gyroLastTime 0) only sets the time.
 */
final class SensorEventHandler implements SensorEventListener
{
  private static final float NS2S = 1.0f / 1000000000.0f;

  private GL2JNIActivity activity;

  SensorEventHandler(GL2JNIActivity a) {
    activity = a;
  }

  @Override public final void onSensorChanged(SensorEvent event) {
    int type = event.sensor.getType();
    if (type == Sensor.TYPE_ACCELEROMETER) {
      GL2JNILib.accelerometerEvent(event.values[0], event.values[1], event.values[2]);
    } else if (type == Sensor.TYPE_GYROSCOPE) {
      onGyroscope(event.values[0], event.values[1], event.values[2], event.timestamp);
    }
  }

  private void onGyroscope(float roll, float pitch, float yaw, long time) {
    long lastTime = activity.gyroLastTime;
    activity.gyroLastTime = time;

    if (GL2JNILib.isCalibratingGyro()) {
      GL2JNIActivity.gyroMinRoll = Math.min(GL2JNIActivity.gyroMinRoll, roll);
      GL2JNIActivity.gyroMaxRoll = Math.max(GL2JNIActivity.gyroMaxRoll, roll);
      GL2JNIActivity.gyroMinPitch = Math.min(GL2JNIActivity.gyroMinPitch, pitch);
      GL2JNIActivity.gyroMaxPitch = Math.max(GL2JNIActivity.gyroMaxPitch, pitch);
      GL2JNIActivity.gyroMinYaw = Math.min(GL2JNIActivity.gyroMinYaw, yaw);
      GL2JNIActivity.gyroMaxYaw = Math.max(GL2JNIActivity.gyroMaxYaw, yaw);
      return;
    }
    if (lastTime == 0)
      return;

    float dt = (time - lastTime) * NS2S;
    GL2JNILib.gyroscopeEvent(outside(roll, GL2JNIActivity.gyroMinRoll, GL2JNIActivity.gyroMaxRoll) * dt,
        outside(pitch, GL2JNIActivity.gyroMinPitch, GL2JNIActivity.gyroMaxPitch) * dt,
        outside(yaw, GL2JNIActivity.gyroMinYaw, GL2JNIActivity.gyroMaxYaw) * dt);
  }

  /** The rate, or 0 when it lies within [min, max]. */
  private static float outside(float rate, float min, float max) {
    return (rate >= min && rate <= max) ? 0.0f : rate;
  }

  @Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
