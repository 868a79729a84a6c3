package com.solsatra.android.GAND.GloftM3SS.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the in-app billing client. It binds to the app store's billing service, which this
 * project does not rebuild: here nothing answers, no purchase is ever read or recorded, so nothing
 * counts as paid, and nothing in this class can make it so.
 */
public final class InAppBilling
{
	private static final String TAG = "InAppBilling";
	
	private static final ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.i(TAG, "billing service connected: " + name + "; no purchases are read");
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.i(TAG, "billing service disconnected");
		}
	};
	
	public static void init(Activity activity)
	{
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		boolean bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		Log.i(TAG, bound ? "bound to the billing service" : "no billing service: nothing is paid");
	}
}
