/*
 * Each test starts the game through Started.game(), so the activity is past the installer and
 * initialized. It then calls static helpers of GloftM3SS and GL2JNILib and checks them against
 * Robolectric shadows for telephony, settings, connectivity and shared preferences. Values stored
 * in the installer's preference file under GameInstaller.mPreferencesName feed the game's data
 * folder and launch count. Started.engine captures the engine's printed calls.
 */
package com.solsatra.android.GAND.GloftM3SS;

import static com.solsatra.android.GAND.GloftM3SS.Started.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftM3SS.GLUtils.Device;
import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;
import com.solsatra.glf.GL2JNILib;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Device queries, paths and resources, links, launch tracking and the intro movie in a started game. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sets the id reported by the telephony shadow; null stands for a device with no telephony id.
	 */
	private static void setDeviceId(Context c, String id)
	{
		shadowOf((TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/**
	 * Writes straight into the installer's preference file, which is where the game reads values
	 * such as SDFolder.
	 */
	private static void installerPref(String key, String value)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences(GameInstaller.mPreferencesName, 0).edit().putString(key, value).commit();
	}

	@Test
	public void deviceQueriesForTheEngine()
	{
		GloftM3SS game = Started.game().get();
		setDeviceId(game, "356938035643809");
		assertEquals("356938035643809", GloftM3SS.getIMEI());
		// no telephony id, no serial: ANDROID_ID
		setDeviceId(game, null);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", Device.getDeviceId());
		// none of them: a new id, kept in the id file for the next calls
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		// The regex pins the generated id to 32 lowercase hex digits. The equal result of the
		// second call shows the stored id is reused rather than made again.
		String id = GloftM3SS.getIMEI();
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertEquals(id, GloftM3SS.getIMEI());
		// With the .nomedia marker removed and no SDFolder preference stored, getSDFolder returns
		// its default folder.
		new File("/sdcard/solsatra/games/GloftM3SS/.nomedia").delete();
		assertEquals("/sdcard/gameloft/games/GloftM3SS", GloftM3SS.getSDFolder());
		// An SDFolder value stored by the installer overrides that default.
		installerPref("SDFolder", "/mnt/sd2/GloftM3SS");
		assertEquals("/mnt/sd2/GloftM3SS", GloftM3SS.getSDFolder());
		assertTrue(GloftM3SS.getUserAgent().contains("Android " + android.os.Build.VERSION.RELEASE + ";"));
		assertEquals("1.1.7g", new String(GloftM3SS.getVersion()));
		assertTrue(GloftM3SS.getProcessorNum() >= 1);
		assertEquals(0, GloftM3SS.IsScreenLock());
		// a Wi-Fi-only tablet has no mobile network
		ConnectivityManager networks = (ConnectivityManager)game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info, IsWifiOr3GEnabled follows the Wi-Fi connection alone: 1 if
		// it is connected or connecting, otherwise 0.
		shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(networks.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting() ? 1 : 0, GloftM3SS.IsWifiOr3GEnabled());
	}

	@Test
	public void pathsAndResources()
	{
		GloftM3SS game = Started.game().get();
		// setupPaths hands the engine three paths in order: a fixed external data path, then the
		// app's files and cache directories. engine() returns the printed call, including its
		// trailing newline.
		assertEquals("GL2JNILib.setPaths(/sdcard/external_sd/Android/data/com.solsatra.android.GAND.GloftM3SS/files/, "
			+ game.getFilesDir().getAbsolutePath() + ", " + game.getCacheDir().getAbsolutePath() + ")\n", engine(GL2JNILib::setupPaths));
		// getResource reads packaged files by path. The test resource robolectric.properties holds
		// a single sdk line, and a path that is not packaged gives null.
		assertEquals("sdk=35", new String(GL2JNILib.getResource("./robolectric.properties")).trim());
		assertNull(GL2JNILib.getResource("/not-packaged.bin"));
	}

	@Test
	public void customerSupportAndBrowserLinks()
	{
		GloftM3SS game = Started.game().get();
		// Activities started earlier, such as the installer, are cleared so the next intent read
		// is the one openCustomerSupport starts.
		shadowOf(game).clearNextStartedActivities();
		// With a device id set, the support URL gains an opref parameter derived from it; with
		// none, the parameter is left off entirely.
		setDeviceId(game.getApplicationContext(), "1234");
		GloftM3SS.openCustomerSupport();
		assertEquals("http://ingameads.example/redir/?from=M3SS&op=GAND&ctg=SUPPORT&opref=MTIzNA%3D%3D",
			shadowOf(game).getNextStartedActivity().getDataString());
		setDeviceId(game.getApplicationContext(), null);
		GloftM3SS.openCustomerSupport();
		assertEquals("http://ingameads.example/redir/?from=M3SS&op=GAND&ctg=SUPPORT", shadowOf(game).getNextStartedActivity().getDataString());
		// An empty URL starts nothing.
		GL2JNILib.openBrowser("");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void launchesAreCounted()
	{
		Started.game();
		// Two calls after the start leave GameLaunchCount at 2 in the installer preferences.
		GloftM3SS.GameLaunchTracking();
		GloftM3SS.GameLaunchTracking();
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences(GameInstaller.mPreferencesName, 0).getInt("GameLaunchCount", 0));
	}

	@Test
	public void introMovieFromTheDataFolderPlaysOverTheGame() throws Exception
	{
		File data = tmp.getRoot();
		new File(data, "intro.mp4").createNewFile();
		// SDFolder is stored before the start, because the game looks for intro.mp4 in that folder
		// while it starts.
		installerPref("SDFolder", data.getPath());
		GloftM3SS game = Started.game().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The movie view is the last child added to the content view, so it sits above the game's
		// own view.
		VideoView movie = (VideoView)content.getChildAt(content.getChildCount() - 1);
		assertEquals(new File(data, "intro.mp4").getPath(), shadowOf(movie).getVideoPath());
		// START shows that playback was begun, not only that the path was set.
		assertEquals(ShadowVideoView.START, shadowOf(movie).getCurrentVideoState());
	}
}
