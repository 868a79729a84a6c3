/*
 * Turns incoming push messages into notifications. Each message id is checked against a short
 * static list of recent ids so repeats are dropped, and the enablePushNotification preference can
 * turn display off. Messages missing required extras are discarded. Valid extras are copied into
 * static fields, the text and buttons are adjusted by message type, and C2DMAndroidUtils then
 * stores the bundle, plays a sound and posts the notification. The registration, unregistration
 * and error callbacks only log.
 */
package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.solsatra.android.GAND.GloftM3SS.R;
import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.Vector;

public class C2DMReceiver extends C2DMBaseReceiver {
	private static String appName;
	private static String message;
	public static String username;
	private static String type;
	private static String url;
	private static String body;

	private static String buttonPlay, buttonIgnore, buttonOk, buttonCancel;
	private static String tag = "C2DMReceiver";
	private static Vector recentIds;

	public C2DMReceiver() {
		// The sender id is handed to the base receiver.
		super("c2dm-sender@mail.example"); // senderId
		// recentIds is static and shared by every instance, so only the first constructor creates
		// it.
		if (recentIds == null) {
			recentIds = new Vector();
		}
	}

	// Called when the device has been unregistered
	@Override
	public final void onUnregistered() {
		Log.d("PushN", "[onUnregistered] ");
	}

	// Called when a push message arrives
	@Override
	public final void onMessage(Context context, Intent intent) {
		SharedPreferences _sp = Prefs.get(context);
		Bundle extras = intent.getExtras();
		String msg_id="";
		if (extras != null) {
			msg_id = (String)extras.get("id");
			// Skip messages that were already handled
			if (!recentIds.contains(msg_id)) {
				// The list is cleared once it holds six ids, so it keeps one to six ids and a
				// repeat that arrives after a clear is shown again.
				if (recentIds.size() > 5) {
					recentIds.clear();
				}
				// The id is recorded before the preference check, so a message dropped while
				// notifications are off still counts as seen.
				recentIds.add(msg_id);
				boolean enablePushNotification = _sp.getBoolean("enablePushNotification", true);
				if (enablePushNotification == false) {
					return;
				}

				String newAppName = context.getString(R.string.app_name);
				String newMessage = (String) extras.get("message");
				String newUsername = (String) extras.get("username");
				String newType = (String) extras.get("type");
				String newBody = (String) extras.get("body");
				String newUrl = (String) extras.get("url");
				String newButtonPlay = (String) extras.get("button_play");
				String newButtonIgnore = (String) extras.get("button_ignore");
				String newButtonOk = (String) extras.get("button_ok");
				String newButtonCancel = (String) extras.get("button_cancel");
				extras.get("display");

				// Drops the message when type is missing, when message, body and url are all null,
				// or when neither a play nor an ok button is given; the static fields are left as
				// they were.
				if (newType == null || (newMessage == null && newBody == null && newUrl == null) || (newButtonPlay == null && newButtonOk == null)) {
					return;
				}

				appName = newAppName;
				message = newMessage;
				type = newType;
				username = newUsername;
				body = newBody;
				url = newUrl;
				buttonPlay = newButtonPlay;
				buttonIgnore = newButtonIgnore;
				buttonOk = newButtonOk;
				buttonCancel = newButtonCancel;

				// For these types the shown text is the body, so type "url" with body "x" shows
				// "x" whatever message says.
				if (type.equals("info") || type.equals("launch") || type.equals("url"))
					message = body;
				// Set default buttons
				if (buttonOk == null || "".equals(buttonOk))
					buttonOk = "Ok";

				// url notifications use the cancel button as the ignore button
				if (type.equals("url"))
					buttonIgnore = buttonCancel;

				// The bundle is stored first, then the sound plays, and the launch intent is built
				// before the notification that uses it.
				C2DMAndroidUtils.SetBundleData(extras);
				C2DMAndroidUtils.playNotificationSound(context);
				Intent notifyIntent = C2DMAndroidUtils.getLaunchIntent(context, message, type, url);
				C2DMAndroidUtils.generateNotification(context, message, appName, notifyIntent);

			}
		}
	}

	// Called with the registration id once registered
	@Override
	public final void onRegistered(String registrationId) {
		Log.d("PushN", "[onRegistered] " + registrationId);
	}

	// Called when registration fails
	@Override
	public final void onError(String errorId) {
		Log.d("PushN", "[onError] " + errorId);
	}
}
