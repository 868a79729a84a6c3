package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Stand-in for Google's C2DM client library (com.google.android.c2dm), which no registry serves,
 * and for the C2DM service on the device. Written from this app's calls only: register gives the
 * device a registration id at once, stores it for getRegistrationId and delivers it to the app's
 * receiver (the service in the manifest that extends C2DMBaseReceiver), as the service would.
 */
public class C2DMessaging
{
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private static final String PREFS = "c2dm";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
	}

	public static void register(Context context, String senderId)
	{
		String registrationId = UUID.randomUUID().toString();
		setRegistrationId(context, registrationId);
		String receiver = findReceiver(context);
		if (receiver != null)
		{
			Intent result = new Intent(REGISTRATION);
			result.setClassName(context.getPackageName(), receiver);
			result.putExtra(EXTRA_REGISTRATION_ID, registrationId);
			context.startService(result);
		}
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	/* The app's service that extends C2DMBaseReceiver, or null */
	private static String findReceiver(Context context)
	{
		try
		{
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (int i = 0; services != null && i < services.length; i++)
			{
				if (C2DMBaseReceiver.class.isAssignableFrom(Class.forName(services[i].name, false, context.getClassLoader())))
				{
					return services[i].name;
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
