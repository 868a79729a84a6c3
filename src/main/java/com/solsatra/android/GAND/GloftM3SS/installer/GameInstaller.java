package com.solsatra.android.GAND.GloftM3SS.installer;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.solsatra.android.GAND.GloftM3SS.R;
import com.solsatra.android.GAND.GloftM3SS.PushNotification.C2DMAndroidUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Installs the game's data files (the list res/raw/installer_files: one "name size" a line) into
 * the data folder before the game starts, downloading the missing ones from the data server
 * (R.string.installer_data_server). GloftM3SS starts it for result 100: 1 when the data is in
 * place, anything else ends the game.
 *
 * Screens (screenState, set up by InstallerScreenTask) and the situations that show them, with the
 * buttons each one shows:
 *   0  at the start: checking the data folder against the list            no buttons
 *  13  the external storage is not mounted (text: messageStringId)          [Exit]
 *  18  not enough free space for the missing files (shows the bytes still missing), or the data
 *      folder or a file could not be written (the check passes: shows the bytes needed)  [Exit]
 *  10  none of the files is present                                        [OK] [Exit]
 *   1  some files are missing                                              [OK] [Exit]
 *   2  some files are present with another size than listed (damaged)     [OK] [Exit]
 *       OK on these goes to the network step: Wi-Fi connected, or mobile data connected after
 *       "Use mobile data", starts the download; otherwise screen 9 (or 4 while waiting).
 *   9  no Wi-Fi connection at the network step:
 *        Wi-Fi off, no mobile data      [Wait for Wi-Fi] [Retry]
 *        Wi-Fi on but not connected     [OK] (waits for Wi-Fi) [Retry]
 *        Wi-Fi off, mobile data         [Wait for Wi-Fi] [Use mobile data]
 *   4  waiting for Wi-Fi, WifiStateReceiver registered; on its call the network step runs again
 *                                                                          [Exit]
 *   7  "Use mobile data" while the mobile network is roaming                [OK] [Exit]
 *  19  connecting to the data server                                       no buttons
 *   5  downloading, progress in KiB                                        [Cancel]
 *   3  the user cancelled the download
 *                              [Exit] [Resume, or Use mobile data on mobile data] [Wait for Wi-Fi]
 *  23  the Wi-Fi connection was lost during a download over Wi-Fi          [Exit] [Wait for Wi-Fi]
 *  20  the mobile connection was lost during a download over mobile data; the download goes on
 *      when it is back                                                     [Cancel]
 *  21  a transfer broke while its network is still up: the first break in a row is retried by
 *      itself after 3 s (alternateAction: no button, "trying again" shown), the next one shows
 *      [Exit]; also a file from the server whose size differs from the list (installerState 29),
 *      and a screen that failed to build                                  [Exit]
 *  16  the data server cannot be reached                                   [OK] (try again) [Exit]
 *  17  the data server did not answer in time                             [OK] (try again) [Exit]
 *   8  the data server answered with an error status                      [OK] (try again) [Exit]
 *  22  after the download: verifying the files (progress counts fileList), then the hand-over
 *                                                                          no buttons
 * All files present at the check: hand-over at once. Exit (or Back) on any screen: result 0.
 * Rules: textVariant is the network as a screen is set up: 1 Wi-Fi switched on, 2 Wi-Fi off and
 * mobile data connected, 0 neither. storageLocation is 1 when the external storage is removable
 * (an SD card), else 0. alternateAction is true while a broken transfer is about to be retried by
 * itself. installerState is 29 when a downloaded file's size differs from the list.
 * messageStringId is the read-only message when the storage is mounted read-only, else the
 * storage-not-available message.
 */
public class GameInstaller extends Activity
{
	public static String mPreferencesName = "GameInstaller";
	public static boolean sbStarted = false;
	public static Downloader m_pDownloader = null;
	public static long m_iRealRequiredSize = 0;

	int screenLayoutId;
	// -1: no screen yet
	int screenState = -1;
	int previousScreenState = -1;
	int textVariant;
	int storageLocation;
	volatile int installerState;
	int messageStringId;
	long totalDownloadSize;
	long requiredSpace;
	long availableSpace;
	ArrayList<String> fileList = new ArrayList<String>();
	boolean alternateAction;
	boolean ignoreWifiChange;
	View.OnClickListener buttonClickListener;

	private ArrayList<Long> fileSizes = new ArrayList<Long>();
	private ArrayList<Button> actionButtons = new ArrayList<Button>();
	private File dataFolder;
	private boolean useMobileData;
	private WifiStateReceiver wifiReceiver = new WifiStateReceiver(this);
	private boolean wifiReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		C2DMAndroidUtils.InstallerInit(this);
		C2DMAndroidUtils.InstallerOnCreate(getIntent());

		dataFolder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftM3SS");
		getSharedPreferences(mPreferencesName, MODE_PRIVATE).edit().putString("SDFolder", dataFolder.getPath()).commit();
		storageLocation = Environment.isExternalStorageRemovable() ? 1 : 0;
		buttonClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButton(v.getId());
			}
		};
		setState(0);
	}

	@Override
	protected void onDestroy()
	{
		if (wifiReceiverRegistered) {
			wifiReceiverRegistered = false;
			unregisterReceiver(wifiReceiver);
		}
		if (m_pDownloader != null)
			m_pDownloader.cancel();
		super.onDestroy();
	}

	/**
	 * Goes to an installer state: 0 checks the data, 6 runs the network step, 19 starts the
	 * download, 29 shows the error screen 21 for a file that does not match the list; any other
	 * state shows the screen of that number. Any thread.
	 */
	void setState(int state)
	{
		installerState = state;
		switch (state)
		{
			case 0:
				showScreen(0);
				new Thread()
				{
					@Override
					public void run()
					{
						checkData();
					}
				}.start();
				break;

			case 6:
				if (isConnected(ConnectivityManager.TYPE_WIFI) || (useMobileData && isConnected(ConnectivityManager.TYPE_MOBILE)))
					setState(19);
				else
					setState(screenState == 4 ? 4 : 9);
				break;

			case 19:
				// One download at a time (a Wi-Fi broadcast may come before the waiting ends)
				if (m_pDownloader != null)
					break;
				showScreen(19);
				// The files still missing; the progress counts these
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<Long> sizes = new ArrayList<Long>();
				totalDownloadSize = 0;
				for (int i = 0; i < fileList.size(); i++)
					if (!isInstalled(i)) {
						names.add(fileList.get(i));
						sizes.add(fileSizes.get(i));
						totalDownloadSize += fileSizes.get(i);
					}
				Downloader downloader = new Downloader(this, getString(R.string.installer_data_server), dataFolder, names, sizes,
						isConnected(ConnectivityManager.TYPE_WIFI));
				m_pDownloader = downloader;
				downloader.start();
				break;

			case 29:
				showScreen(21);
				break;

			default:
				showScreen(state);
				break;
		}
	}

	/** Sets up a screen on the UI thread, with an action-button list of its own buttons only. */
	private void showScreen(int screen)
	{
		final InstallerScreenTask task = new InstallerScreenTask(this, R.layout.installer, screen, this);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isFinishing())
					return;
				textVariant = isWifiOn() ? 1 : isConnected(ConnectivityManager.TYPE_MOBILE) ? 2 : 0;
				actionButtons.clear();
				task.run();
				setViewShown(R.id.progress_bar, screenState == 5 || screenState == 22);
				onScreenStateChanged();
			}
		});
	}

	/** Listens for Wi-Fi changes while the waiting screen (4) is shown, and only then. */
	void onScreenStateChanged()
	{
		if (screenState == 4 && !wifiReceiverRegistered) {
			wifiReceiverRegistered = true;
			// Registering delivers the last network broadcast at once: that one is swallowed
			ignoreWifiChange = true;
			if (registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)) == null)
				ignoreWifiChange = false;
		}
		else if (screenState != 4 && wifiReceiverRegistered) {
			wifiReceiverRegistered = false;
			unregisterReceiver(wifiReceiver);
		}
	}

	private void onButton(int id)
	{
		final boolean left = id == R.id.left_action_button;
		switch (screenState)
		{
			// OK: download (after the network step), or try again
			case 1:
			case 2:
			case 8:
			case 10:
			case 16:
			case 17:
				if (left)
					setState(6);
				else
					exit();
				break;

			case 7:
				if (left)
					setState(19);
				else
					exit();
				break;

			case 9:
				if (left)
					waitForWifi();
				else if (textVariant == 2)
					useMobileData();
				else
					setState(6);
				break;

			case 3:
				if (left)
					exit();
				else if (id == R.id.middle_action_button)
					waitForWifi();
				else if (textVariant == 2)
					useMobileData();
				else
					setState(6);
				break;

			case 23:
				if (left)
					exit();
				else
					waitForWifi();
				break;

			// Cancel
			case 5:
			case 20:
				new DownloaderCancelThread(this).start();
				break;

			// Exit: 4, 13, 18, 21
			default:
				exit();
				break;
		}
	}

	private void waitForWifi()
	{
		useMobileData = false;
		setState(isConnected(ConnectivityManager.TYPE_WIFI) ? 19 : 4);
	}

	private void useMobileData()
	{
		useMobileData = true;
		NetworkInfo mobile = getConnectivity().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		setState(mobile != null && mobile.isRoaming() ? 7 : 19);
	}

	private void exit()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	private void handOver()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sbStarted = true;
				C2DMAndroidUtils.InstallerOnFinish();
				setResult(1);
				finish();
			}
		});
	}

	/** Reads the list and compares the data folder with it (worker thread). */
	private void checkData()
	{
		fileList.clear();
		fileSizes.clear();
		try {
			BufferedReader list = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.installer_files), "UTF-8"));
			for (String line; (line = list.readLine()) != null; ) {
				String[] entry = line.trim().split("\\s+");
				if (entry.length == 2) {
					fileList.add(entry[0]);
					fileSizes.add(Long.valueOf(entry[1]));
				}
			}
			list.close();
		}
		catch (IOException e) {
			setState(21);
			return;
		}

		String storage = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(storage)) {
			messageStringId = Environment.MEDIA_MOUNTED_READ_ONLY.equals(storage) ? R.string.installer_storage_read_only : R.string.installer_storage_missing;
			setState(13);
			return;
		}

		long all = 0, missing = 0;
		int present = 0;
		boolean damaged = false;
		for (int i = 0; i < fileList.size(); i++) {
			all += fileSizes.get(i);
			if (isInstalled(i))
				present++;
			else {
				missing += fileSizes.get(i);
				damaged |= new File(dataFolder, fileList.get(i)).exists();
			}
		}
		m_iRealRequiredSize = all;
		if (present == fileList.size()) {
			handOver();
			return;
		}
		totalDownloadSize = missing;
		requiredSpace = missing;
		dataFolder.mkdirs();
		if (!checkStorage(0) || !dataFolder.isDirectory())
			setState(18);
		else
			setState(damaged ? 2 : present == 0 ? 10 : 1);
	}

	/** Checks the files after the download (the downloader's thread), then hands over. */
	void verify()
	{
		setState(22);
		for (int i = 0; i < fileList.size(); i++) {
			if (!isInstalled(i)) {
				setState(0);
				return;
			}
			showProgress(22, i + 1);
		}
		handOver();
	}

	/** Shows progress on the progress bar if that screen is still the one shown. */
	void showProgress(final int screen, final int progress)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (screenState == screen)
					((ProgressBar) findViewById(R.id.progress_bar)).setProgress(progress);
			}
		});
	}

	private boolean isInstalled(int i)
	{
		File file = new File(dataFolder, fileList.get(i));
		return file.isFile() && file.length() == fileSizes.get(i);
	}

	/**
	 * Measures the free space of the storage at the location (0: the external storage, which
	 * holds the data folder; the installer uses no other) and tells whether it holds
	 * requiredSpace.
	 */
	boolean checkStorage(int location)
	{
		availableSpace = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		return availableSpace >= requiredSpace;
	}

	boolean isConnected(int type)
	{
		NetworkInfo network = getConnectivity().getNetworkInfo(type);
		return network != null && network.isConnected();
	}

	private boolean isWifiOn()
	{
		return ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	private ConnectivityManager getConnectivity()
	{
		return (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Hides a button: GONE, or INVISIBLE when it keeps its space. */
	void hideButton(int id, boolean keepSpace)
	{
		findViewById(id).setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
	}

	void setViewShown(int id, boolean shown)
	{
		findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	String getString(int id, Context c)
	{
		return c.getString(id);
	}

	/** The string with the value in place of the token ("{SIZE}" when the token is null). */
	String formatString(int id, String token, String value)
	{
		return getString(id).replace(token == null ? "{SIZE}" : token, value);
	}

	ArrayList<Button> getActionButtons()
	{
		return actionButtons;
	}
}
