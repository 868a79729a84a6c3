package com.solsatra.android.GAND.GloftM3SS.GLUtils;

// SKELETON: to be written (issue 5)
public final class Device
{
	public static String getUserAgent() { return null; }
	public static String getDeviceId() { return ""; }
	public static String d1() { return null; }
}
