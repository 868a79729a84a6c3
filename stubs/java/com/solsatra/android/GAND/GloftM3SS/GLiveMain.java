package com.solsatra.android.GAND.GloftM3SS;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the online community and sign-in module (GLiveMain) that GL2JNILib.openGLLive and
 * notifyTrophy reach by reflection; that module is not part of this project. The screen takes its
 * "language" and "gginame" extras and returns to the game at once; a trophy is recorded in this
 * stand-in's own preferences ("trophy" + id set to true).
 */
public class GLiveMain extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("GLiveMain", "stand-in opened: language=" + getIntent().getIntExtra("language", 0) + " gginame=" + getIntent().getStringExtra("gginame"));
		finish();
	}
	
	public static void updateTrophyFile(int trophyId)
	{
		GloftM3SS.instance2.getSharedPreferences("GLiveMain", Context.MODE_PRIVATE).edit().putBoolean("trophy" + trophyId, true).commit();
	}
}
