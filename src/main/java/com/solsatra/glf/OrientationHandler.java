package com.solsatra.glf;

import android.content.Context;
import android.view.OrientationEventListener;

// SKELETON: to be written (issue 5)
final class OrientationHandler extends OrientationEventListener
{
	OrientationHandler(Context c, GL2JNIActivity a) { super(c); }
	@Override public final void onOrientationChanged(int orientation) {}
}
