package com.solsatra.android.GAND.GloftM3SS;

import android.telephony.PhoneStateListener;

// SKELETON: to be written (issue 6)
final class CallStateListener extends PhoneStateListener
{
	CallStateListener(IGPFreemiumActivity a) {}
}
