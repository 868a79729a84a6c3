package com.solsatra.android.GAND.GloftM3SS.GLUtils;

import android.content.Context;

// SKELETON: to be written (issue 5)
public final class SUtils
{
	public static void setContext(Context c) {}
	public static Context getContext() { return null; }
	public static String ReadFile(String path) { return null; }
	public static void WriteFile(String path, String text) {}
	public static String getPreferenceString(String key, String prefsName) { return ""; }
}
