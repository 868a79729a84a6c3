package com.solsatra.glf;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells the engine the device's rotation, as a quarter turn 0-3 from its natural orientation
 * (the Surface.ROTATION_* values), each time it moves to another quarter. Readings while the
 * device lies flat (ORIENTATION_UNKNOWN) are ignored.
 */
final class OrientationHandler extends OrientationEventListener
{
  private int lastRotation = -1;

  OrientationHandler(Context c, GL2JNIActivity a) {
    super(c);
  }

  @Override public final void onOrientationChanged(int orientation) {
    if (orientation == ORIENTATION_UNKNOWN)
      return;

    // 315-44 degrees is quarter 0, 45-134 is 1, 135-224 is 2, 225-314 is 3 clockwise; the
    // display's rotation is the same quarter counterclockwise
    int rotation = (4 - ((orientation + 45) / 90) % 4) % 4;
    if (rotation != lastRotation) {
      lastRotation = rotation;
      GL2JNILib.orientationChanged(rotation);
    }
  }
}
