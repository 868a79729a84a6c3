package com.solsatra.android.GAND.GloftM3SS.PushNotification;

/**
 * A task's result as TaskFlagRunnable and TaskResultRunnable use it: postResult keeps the result
 * and raises flag, getResult gives it back.
 */
class AsyncTask
{
	boolean flag;
	private int result;

	int getResult()
	{
		return result;
	}

	void postResult(int result)
	{
		this.result = result;
		flag = true;
	}
}
