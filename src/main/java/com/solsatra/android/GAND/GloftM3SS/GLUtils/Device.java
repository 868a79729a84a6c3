package com.solsatra.android.GAND.GloftM3SS.GLUtils;

import android.os.Build;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;

/**
 * What the device tells about itself to the engine and the servers.
 */
public final class Device
{
	/**
	 * The platform's own HTTP user agent form: "Dalvik/<vm> (Linux; U; Android <release>;
	 * <model> Build/<id>)".
	 */
	public static String getUserAgent()
	{
		return "Dalvik/" + System.getProperty("java.vm.version") + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
	}
	
	/**
	 * The device's id, from GloftM3SS.getIMEI's chain.
	 */
	public static String getDeviceId()
	{
		return GloftM3SS.getIMEI();
	}
	
	/**
	 * The device's label, "<manufacturer>_<model>", sent with the offline push credential.
	 */
	public static String getDeviceLabel()
	{
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}
}
