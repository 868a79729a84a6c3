package com.solsatra.android.GAND.GloftM3SS.GLUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small shared helpers: the context the static helpers work with, whole-file text reads and
 * writes, and preference reads.
 */
public final class SUtils
{
	private static Context context;
	
	public static void setContext(Context c)
	{
		context = c;
	}
	
	public static Context getContext()
	{
		return context;
	}
	
	/**
	 * Returns the file's text (UTF-8), or null when it is missing or cannot be read.
	 */
	public static String ReadFile(String path)
	{
		File file = new File(path);
		if (!file.isFile())
			return null;
		
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				byte[] data = new byte[(int)file.length()];
				int read = 0;
				while (read < data.length)
				{
					int n = in.read(data, read, data.length - read);
					if (n < 0)
						break;
					read += n;
				}
				return new String(data, 0, read, "UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Log.w("SUtils", "cannot read " + path, e);
			return null;
		}
	}
	
	/**
	 * Replaces the file's content with text (UTF-8), creating its folders first. Failures are
	 * logged.
	 */
	public static void WriteFile(String path, String text)
	{
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				out.write(text.getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			Log.w("SUtils", "cannot write " + path, e);
		}
	}
	
	/**
	 * Returns the string stored under key in the preferences prefsName, or the literal "" when
	 * there is none: callers compare the result with == "".
	 */
	public static String getPreferenceString(String key, String prefsName)
	{
		String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
		if (value == null)
			return "";
		return value;
	}
}
