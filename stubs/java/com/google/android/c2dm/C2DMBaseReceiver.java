package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

// SKELETON: to be written (issue 4)
public abstract class C2DMBaseReceiver extends IntentService
{
	public C2DMBaseReceiver(String senderId) { super(senderId); }
	public abstract void a();
	public abstract void a(Context context, Intent intent);
	public abstract void a(String registrationId);
	public abstract void b(String errorId);
	@Override protected void onHandleIntent(Intent intent) {}
}
