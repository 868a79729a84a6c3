package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.os.Bundle;

// SKELETON: to be written (issue 4)
final class LocalPushManager
{
	static void Init() {}
	static String SecondsToHours(int seconds) { return ""; }
	static String SetAlarm(Bundle bundle, int seconds) { return ""; }
	static void CancelAlarm(String id) {}
}
