package com.solsatra.android.GAND.GloftM3SS;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * While a call rings or is active, IGPFreemiumActivity.focusState is 2, so the promotion screen
 * steps to the back when it is resumed or regains focus; back to idle clears it.
 */
final class CallStateListener extends PhoneStateListener
{
	CallStateListener(IGPFreemiumActivity a)
	{
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
			IGPFreemiumActivity.focusState = 2;
		else if (state == TelephonyManager.CALL_STATE_IDLE)
			IGPFreemiumActivity.focusState = 0;
	}
}
