package com.solsatra.android.GAND.GloftM3SS.installer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solsatra.android.GAND.GloftM3SS.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;

/**
 * Stand-in for the maker's launch tracking, whose server is not rebuilt: each game launch is
 * counted on the device, in the installer's preferences under "GameLaunchCount", and logged.
 */
public final class Tracking
{
	public static void onLaunchGame()
	{
		SharedPreferences prefs = SUtils.getContext().getSharedPreferences(GameInstaller.mPreferencesName, Context.MODE_PRIVATE);
		int launches = prefs.getInt("GameLaunchCount", 0) + 1;
		prefs.edit().putInt("GameLaunchCount", launches).commit();
		Log.i("Tracking", "game launch #" + launches);
	}
}
