/*
 * Runs GameInstaller against a local HTTP data server on port 20080 that serves the files in
 * stubs/data. Storage state, free space and the Wi-Fi and mobile networks are shadowed and set per
 * test. The installer moves through numbered screens (screenState), each shown with an info text
 * and up to three action buttons. The helpers wait for a screen by polling with sleeps while
 * idling the main looper, so background transfers can advance, then check the text and the visible
 * button labels left to right. A finished install returns result code 1, and Exit returns
 * RESULT_CANCELED.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.R;
import com.solsatra.android.GAND.GloftM3SS.PushNotification.C2DMAndroidUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.DataServer;

@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest
{
	/**
	 * Reference copies of the game data: the server sends them, and the tests compare the
	 * installed files and sizes against them.
	 */
	static final File DATA = new File("stubs/data");
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Released in stop(), so a partialServer handler that is still trickling bytes leaves its loop
	 * instead of running on after the test.
	 */
	final CountDownLatch hold = new CountDownLatch(1);
	File folder;
	HttpServer server;

	@Before
	public void device()
	{
		// Each test starts with the installer not yet successful, mounted external storage with
		// 100 free blocks, Wi-Fi on and connected, and mobile data down.
		GameInstaller.sbStarted = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		folder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftM3SS");
		net(true, true, false);
	}

	@After
	public void stop()
	{
		hold.countDown();
		if (server != null)
			server.stop(0);
	}

	/**
	 * wifiOn is the Wi-Fi radio switch; wifi and mobile set whether each network is connected.
	 */
	void net(boolean wifiOn, boolean wifi, boolean mobile)
	{
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
		ShadowConnectivityManager c = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		c.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		c.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	/** A data server that sends half of a 3000-byte file, then breaks or sends the rest slowly. */
	void partialServer(final boolean breaks) throws Exception
	{
		// Declares 3000 bytes but writes only 1500 at once. If breaks is true it closes there,
		// leaving the body short. Otherwise it sends one byte every 10 ms until 3000 bytes are
		// sent or hold is released.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 20080), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, 3000);
			x.getResponseBody().write(new byte[1500]);
			x.getResponseBody().flush();
			for (int i = 1500; !breaks && i < 3000 && hold.getCount() > 0; i++)
				try {
					Thread.sleep(10);
					x.getResponseBody().write(0);
					x.getResponseBody().flush();
				}
				catch (InterruptedException e) {}
			x.close();
		});
		server.start();
	}

	static void until(BooleanSupplier done) throws Exception
	{
		// Polls up to 1500 times with a 10 ms sleep each, about 15 seconds plus idle time, idling
		// the main looper every round. The final assert fails the test if the condition never
		// held.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Left-to-right order of the buttons. buttons() lists visible labels in this order, so
	 * expected labels must be given left to right.
	 */
	static final int[] BUTTONS = {R.id.left_action_button, R.id.middle_action_button, R.id.right_action_button};

	static ArrayList<String> buttons(GameInstaller g)
	{
		ArrayList<String> shown = new ArrayList<String>();
		for (int id : BUTTONS)
			if (g.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(((Button) g.findViewById(id)).getText().toString());
		return shown;
	}

	/** Waits for the screen, then checks a part of its text and its visible buttons' labels. */
	static void screen(GameInstaller g, int screen, String text, String... labels) throws Exception
	{
		until(() -> g.screenState == screen);
		String shown = ((TextView) g.findViewById(R.id.info_content_text)).getText().toString();
		assertTrue(shown, shown.contains(text));
		assertEquals(Arrays.asList(labels), buttons(g));
	}

	/** Waits for a shown button with the label, then clicks it. */
	static void click(GameInstaller g, String label) throws Exception
	{
		until(() -> buttons(g).contains(label));
		// Clicks every visible button with that label, which assumes labels are distinct on a
		// screen.
		for (int id : BUTTONS)
			if (((Button) g.findViewById(id)).getText().toString().equals(label) && g.findViewById(id).getVisibility() == View.VISIBLE)
				g.findViewById(id).performClick();
	}

	/**
	 * Exit must finish the installer with RESULT_CANCELED.
	 */
	static void exits(GameInstaller g) throws Exception
	{
		click(g, "Exit");
		until(g::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g).getResultCode());
	}

	GameInstaller start(Intent intent) throws Exception
	{
		return Robolectric.buildActivity(GameInstaller.class, intent).setup().get();
	}

	/**
	 * Total size of the data files in bytes; the installer's space messages and progress maximum
	 * are checked against it.
	 */
	static long dataSize()
	{
		long size = 0;
		for (File f : DATA.listFiles())
			size += f.length();
		return size;
	}

	@Test
	public void installsTheDataThenTheGameInitializes() throws Exception
	{
		// started from a "play" notification
		ActivityController<GloftM3SS> game = Robolectric.buildActivity(GloftM3SS.class, C2DMAndroidUtils.getLaunchIntent(app, "M3SS", "play", null)).setup();
		// The installer gets the intent the game started for a result after a play-notification
		// launch, so LaunchGamebyNotification reports 1.
		Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		server = DataServer.start(20080, DATA);
		GameInstaller g = start(intent);
		assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());
		// Screen 10 asks before downloading and names the size, here 1 MB.
		screen(g, 10, "needs 1 MB", "OK", "Exit");
		click(g, "OK");
		// Success returns 1. The screen before the last one was 5, the download, and the last is
		// 22, the verification, whose progress bar ends at 3.
		until(g::isFinishing);
		assertEquals(1, shadowOf(g).getResultCode());
		// the download, then the verification of every listed file
		assertEquals(5, g.previousScreenState);
		assertEquals(22, g.screenState);
		assertEquals(3, ((ProgressBar) g.findViewById(R.id.progress_bar)).getProgress());
		for (File f : DATA.listFiles())
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(folder, f.getName()).toPath()));
		// The folder that was used is stored as SDFolder, which the game reads later.
		assertEquals(folder.getPath(), app.getSharedPreferences(GameInstaller.mPreferencesName, 0).getString("SDFolder", null));

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			// The result is fed back to the game with System.out captured. The pause and resume
			// let it initialize, shown by nativeMC3Init among the printed engine calls.
			shadowOf(game.get()).receiveResult(intent, 1, null);
			game.pause().resume();
		}
		finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("nativeMC3Init"));
	}

	@Test
	public void checkComparesTheFolderWithTheList() throws Exception
	{
		// With a full copy already in place, the installer finishes on its own with 1 and sets
		// sbStarted, showing no screen.
		folder.mkdirs();
		for (File f : DATA.listFiles())
			Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
		GameInstaller g = start(null);
		until(g::isFinishing);
		assertEquals(1, shadowOf(g).getResultCode());
		assertTrue(GameInstaller.sbStarted);

		// A one-byte levels.txt makes the check report damage on screen 2.
		Files.write(new File(folder, "levels.txt").toPath(), new byte[1]);
		screen(start(null), 2, "damaged", "OK", "Exit");
		// A missing file gives screen 1, offering the download.
		new File(folder, "levels.txt").delete();
		screen(start(null), 1, "missing.\nPress OK to download it.", "OK", "Exit");
		// With only mobile data connected, screen 1 stays but its text mentions mobile data.
		net(false, false, true);
		screen(start(null), 1, "over mobile data", "OK", "Exit");
	}

	@Test
	public void cancelStopsTheDownloadAndKeepsNoPartialFile() throws Exception
	{
		partialServer(false);
		GameInstaller g = start(null);
		screen(g, 10, "", "OK", "Exit");
		click(g, "OK");
		screen(g, 5, "Downloading", "Cancel");
		ProgressBar progress = (ProgressBar) g.findViewById(R.id.progress_bar);
		// The progress bar counts in KiB: its maximum is the data size divided by 1024 with
		// integer division, plus one.
		assertEquals(dataSize() / 1024 + 1, progress.getMax());
		// After the first KiB has arrived, Cancel gives screen 3 and leaves the folder empty, so
		// the partial file is removed.
		until(() -> progress.getProgress() == 1);
		click(g, "Cancel");
		screen(g, 3, "cancelled", "Exit", "Wait for Wi-Fi", "Resume");
		assertEquals(0, folder.list().length);
		exits(g);
	}

	@Test
	public void noNetworkThenWaitsForWifi() throws Exception
	{
		server = DataServer.start(20080, DATA);
		// With no network at all, screen 9 offers to wait for Wi-Fi or retry.
		net(false, false, false);
		GameInstaller g = start(null);
		click(g, "OK");
		screen(g, 9, "no network", "Wait for Wi-Fi", "Retry");
		net(false, false, true);
		// Retrying with mobile data up stays on screen 9 but now offers to use it.
		click(g, "Retry");
		screen(g, 9, "mobile data", "Wait for Wi-Fi", "Use mobile data");
		// The sticky broadcast is already in place when the receiver registers, so registration
		// delivers it at once; Wi-Fi is still down, so screen 4 follows.
		app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// Choosing to wait shows screen 4 and registers a WifiStateReceiver on the application.
		click(g, "Wait for Wi-Fi");
		screen(g, 4, "Mobile data is not used", "Exit");
		assertTrue(shadowOf(g.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof WifiStateReceiver));

		// When Wi-Fi connects and the broadcast arrives, the download runs to success and the
		// receiver is unregistered.
		net(true, true, true);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		until(g::isFinishing);
		assertEquals(1, shadowOf(g).getResultCode());
		assertFalse(shadowOf(g.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof WifiStateReceiver));
	}

	@Test
	public void storageProblemsShowTheirScreens() throws Exception
	{
		// Read-only storage gives screen 13 with Exit as the only button.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		GameInstaller g = start(null);
		screen(g, 13, "M3SS cannot write its data", "Exit");
		exits(g);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With one free block, screen 18 asks the user to free the data size minus one block's
		// bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1, 1, 1);
		screen(start(null), 18, "Free " + (dataSize() - ShadowStatFs.BLOCK_SIZE) + " more bytes", "Exit");

		// enough space, but a file cannot be written
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		server = DataServer.start(20080, DATA);
		// A directory sitting where levels.txt.part would go makes that file fail to write even
		// though there is space. Screen 18 then names the full data size.
		new File(folder, "levels.txt.part").mkdirs();
		g = start(null);
		click(g, "OK");
		screen(g, 18, "It needs " + dataSize() + " bytes", "Exit");
		exits(g);
	}

	@Test
	public void serverFailuresShowTheirScreens() throws Exception
	{
		// With no server running yet, screen 16 reports that it cannot be reached and offers OK to
		// try again.
		GameInstaller g = start(null);
		click(g, "OK");
		screen(g, 16, "cannot be reached", "OK", "Exit");

		// A server sending 10-byte files under the same names fails verification. The result is
		// screen 21 and installerState 29, and nothing is kept in the folder.
		File bad = Files.createTempDirectory("data").toFile();
		for (File f : DATA.listFiles())
			Files.write(new File(bad, f.getName()).toPath(), new byte[10]);
		server = DataServer.start(20080, bad);
		click(g, "OK");
		screen(g, 21, "does not match", "Exit");
		assertEquals(29, g.installerState);
		assertEquals(0, folder.list().length);
		server.stop(0);

		// a transfer that breaks with the network up: retried once by itself, then Exit
		partialServer(true);
		GameInstaller r = start(null);
		click(r, "OK");
		// While the automatic retry is pending, screen 21 shows no buttons and retry_text is
		// visible. After the retry fails again, only Exit shows and the retry text is hidden.
		screen(r, 21, "failed", new String[0]);
		assertEquals(View.VISIBLE, r.findViewById(R.id.retry_text).getVisibility());
		until(() -> buttons(r).contains("Exit"));
		screen(r, 21, "failed", "Exit");
		assertEquals(View.GONE, r.findViewById(R.id.retry_text).getVisibility());
		exits(r);
	}
}
