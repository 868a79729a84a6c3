package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.os.Bundle;

final class TaskResultRunnable implements Runnable {
	TaskResultRunnable(AsyncTask task, Bundle bundle) {
		this.task = task;
		this.bundle = bundle;
	}

	/**
	 * Reads the task's integer result and passes it straight back to the same task's postResult.
	 */
	public void run() {
		int status = task.getResult();
		this.task.postResult(status);
	}

	private AsyncTask task;
	private Bundle bundle;
}
