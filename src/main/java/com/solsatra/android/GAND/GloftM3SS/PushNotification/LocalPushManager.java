package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.solsatra.android.GAND.GloftM3SS.GLUtils.SUtils;

/**
 * Self pushes kept on the device: each is an AlarmManager alarm whose intent reaches C2DMReceiver
 * as a pushed message (the push's bundle and its id), so it is shown through the same notification
 * path as a server push. The id alone names the alarm, so CancelAlarm finds that very alarm.
 */
final class LocalPushManager
{
	private static final String idPrefix = "PN_LID_";
	private static long lastId;

	/* The alarms live in AlarmManager and their ids name them: there is nothing to load */
	static void Init()
	{
		Log.d("PushN", "[LocalPushManager] Init");
	}

	static String SecondsToHours(int seconds)
	{
		return (seconds / 3600) + "h " + (seconds % 3600 / 60) + "m " + (seconds % 60) + "s";
	}

	static String SetAlarm(Bundle bundle, int seconds)
	{
		Context context = SUtils.getContext();

		// Ids come from the clock, so they stay unique after a restart while older alarms wait
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		String pushID = idPrefix + lastId;

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, getAlarmIntent(context, pushID, bundle));
		Log.d("PushN", "[LocalPushManager] " + pushID + " in " + SecondsToHours(seconds));

		return pushID;
	}

	static void CancelAlarm(String id)
	{
		Context context = SUtils.getContext();

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent(context, id, null));
		Log.d("PushN", "[LocalPushManager] cancelled " + id);
	}

	private static PendingIntent getAlarmIntent(Context context, String id, Bundle bundle)
	{
		// The data makes each push's intent distinct; the extras are not compared
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE", Uri.fromParts("localpush", id, null));
		intent.setClass(context, C2DMReceiver.class);
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		intent.putExtra("id", id);

		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
