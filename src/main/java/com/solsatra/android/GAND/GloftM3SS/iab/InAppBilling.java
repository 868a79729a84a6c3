package com.solsatra.android.GAND.GloftM3SS.iab;

import android.app.Activity;

// SKELETON: to be written (issue 5)
public final class InAppBilling
{
	public static void init(Activity activity) {}
}
