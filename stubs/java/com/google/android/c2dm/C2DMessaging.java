package com.google.android.c2dm;

import android.content.Context;

// SKELETON: to be written (issue 4)
public class C2DMessaging
{
	public static String getRegistrationId(Context context) { return ""; }
	public static void register(Context context, String senderId) {}
}
