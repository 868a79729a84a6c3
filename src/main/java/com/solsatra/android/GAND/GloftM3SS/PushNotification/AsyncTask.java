package com.solsatra.android.GAND.GloftM3SS.PushNotification;

// SKELETON: to be written (issue 4)
class AsyncTask
{
	boolean flag;
	int getResult() { return 0; }
	void postResult(int result) {}
}
