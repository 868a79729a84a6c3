package com.solsatra.android.GAND.GloftM3SS.installer.utils;

// SKELETON: to be written (issue 5)
public final class Tracking
{
	public static void onLaunchGame() {}
}
