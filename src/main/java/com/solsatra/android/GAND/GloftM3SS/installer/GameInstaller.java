package com.solsatra.android.GAND.GloftM3SS.installer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

// SKELETON: to be written (issue 3)
public class GameInstaller extends Activity
{
	public static String mPreferencesName = "GameInstaller";
	public static boolean sbStarted = false;
	public static Downloader m_pDownloader = null;
	public static long m_iRealRequiredSize = 0;

	int screenLayoutId;
	int screenState;
	int previousScreenState;
	int textVariant;
	int storageLocation;
	int installerState;
	int messageStringId;
	long totalDownloadSize;
	long requiredSpace;
	long availableSpace;
	ArrayList<String> fileList = new ArrayList<String>();
	boolean alternateAction;
	boolean ignoreWifiChange;
	View.OnClickListener buttonClickListener;

	static class Downloader
	{
		void cancel() {}
	}

	void hideButton(int id, boolean shown) {}
	void setViewShown(int id, boolean shown) {}
	String getString(int id, Context c) { return null; }
	String formatString(int id, String token, String value) { return null; }
	ArrayList<Button> getActionButtons() { return null; }
	void onScreenStateChanged() {}
	boolean checkStorage(int location) { return false; }
	void setState(int state) {}
}
