package com.solsatra.android.GAND.GloftM3SS;

import android.app.AlertDialog;

/**
 * Shows ShowAlert's dialog; posted to the UI thread.
 */
final class ShowAlertRunnable implements Runnable
{
	private AlertDialog.Builder builder;
	
	ShowAlertRunnable(AlertDialog.Builder b)
	{
		builder = b;
	}
	
	@Override
	public final void run()
	{
		builder.create().show();
	}
}
