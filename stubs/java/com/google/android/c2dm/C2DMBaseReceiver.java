package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's C2DM client library (com.google.android.c2dm), which no registry serves:
 * the base of the app's receiver, written from its subclass only. It hands what the C2DM service
 * sends (here C2DMessaging.register, or a local alarm) to the subclass: a registration result to
 * onRegistered after storing the id, an error to onError, an unregistration to onUnregistered, a
 * pushed message to onMessage.
 */
public abstract class C2DMBaseReceiver extends IntentService
{
	public C2DMBaseReceiver(String senderId)
	{
		super(senderId);
	}

	/* Called when the device has been unregistered */
	public abstract void onUnregistered();

	/* Called with a pushed message */
	public abstract void onMessage(Context context, Intent intent);

	/* Called with the registration id once registered */
	public abstract void onRegistered(String registrationId);

	/* Called with the error when registration fails */
	public abstract void onError(String errorId);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (C2DMessaging.RECEIVE.equals(intent.getAction()))
		{
			onMessage(this, intent);
		}
		else if (C2DMessaging.REGISTRATION.equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra(C2DMessaging.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(C2DMessaging.EXTRA_ERROR);
			if (error != null)
			{
				onError(error);
			}
			else if (intent.getStringExtra(C2DMessaging.EXTRA_UNREGISTERED) != null)
			{
				C2DMessaging.setRegistrationId(this, "");
				onUnregistered();
			}
			else if (registrationId != null)
			{
				C2DMessaging.setRegistrationId(this, registrationId);
				onRegistered(registrationId);
			}
		}
	}
}
