package com.solsatra.android.GAND.GloftM3SS;

import android.app.AlertDialog;

// SKELETON: to be written (issue 5)
final class ShowAlertRunnable implements Runnable
{
	ShowAlertRunnable(AlertDialog.Builder b) {}
	@Override public final void run() {}
}
