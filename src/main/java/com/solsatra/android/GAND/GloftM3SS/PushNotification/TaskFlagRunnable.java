/*
 * Holds a task and an Integer; when run, it reads the task's flag and swallows any exception.
 */
package com.solsatra.android.GAND.GloftM3SS.PushNotification;

final class TaskFlagRunnable implements Runnable {

	TaskFlagRunnable(AsyncTask task, Integer value) {
		this.task = task;
		this.value = value;
	}

	public void run() {
		try {
			boolean flag = this.task.flag;
		} catch (Exception ignored) {
		}
	}

	private AsyncTask task;
	private Integer value;
}
