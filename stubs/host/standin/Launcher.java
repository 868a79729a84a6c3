package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.R;
import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the phone that hosts the game: Robolectric plays Android here. It starts the
 * stand-in servers, gives GloftM3SS the lifecycle a phone would, starts the activity the game asks
 * for (the installer) and brings its result back, prints each installer screen as a user sees it
 * and takes the user's button presses from standard input, one button label a line. It chooses no
 * button itself. Start it with the project's start script; "wifi-off" reports Wi-Fi off.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	private final BlockingQueue<String> presses = new LinkedBlockingQueue<String>();
	private String shownScreen = "";

	public static void main(String[] args) throws Exception
	{
		// The test below runs in Robolectric's own class loader: the choice goes through a property
		System.setProperty("standin.wifi", args.length > 0 && args[0].equals("wifi-off") ? "off" : "on");
		StandInServers.start();
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		StandInServers.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		Thread input = new Thread(new Runnable() {
			public void run()
			{
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null; )
						presses.add(line.trim());
				} catch (Exception ignored) {}
			}
		});
		input.setDaemon(true);
		input.start();
		// A phone with auto-rotate on, its storage mounted and room for the game's data
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "accelerometer_rotation", 1);
		reportNetwork("on".equals(System.getProperty("standin.wifi", "on")));
		ActivityController<GloftM3SS> game = Robolectric.buildActivity(GloftM3SS.class).create().start().resume().visible();
		game.windowFocusChanged(true);
		ShadowActivity.IntentForResult request = shadowOf(game.get()).getNextStartedActivityForResult();
		if (request != null)
		{
			// The installer covers the game until it finishes
			game.windowFocusChanged(false).pause().stop();
			ActivityController<GameInstaller> installer = Robolectric.buildActivity(GameInstaller.class, request.intent).setup();
			runInstaller(installer.get());
			shadowOf(game.get()).receiveResult(request.intent, shadowOf(installer.get()).getResultCode(), shadowOf(installer.get()).getResultIntent());
			installer.pause().stop();
			if (game.get().isFinishing())
			{
				System.out.println("The game has ended.");
				return;
			}
			game.restart().start().resume();
			game.windowFocusChanged(true);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("The game is initialized and running.");
	}

	/** Wi-Fi on: Wi-Fi enabled and connected. Off: Wi-Fi disabled, the mobile network as it is. */
	private static void reportNetwork(boolean wifiOn)
	{
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(wifiOn ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifiOn ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		if (wifiOn)
			shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	private void runInstaller(GameInstaller installer) throws InterruptedException
	{
		while (!installer.isFinishing())
		{
			shadowOf(Looper.getMainLooper()).idle();
			showScreen(installer);
			String press = presses.poll(100, TimeUnit.MILLISECONDS);
			if (press == null || press.length() == 0)
				continue;
			Button button = findButton(installer, press);
			if (button == null)
				System.out.println("(no button \"" + press + "\" on this screen)");
			else
				button.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final int[] BUTTONS = {R.id.left_action_button, R.id.middle_action_button, R.id.right_action_button};

	private static Button findButton(GameInstaller installer, String label)
	{
		for (int id : BUTTONS)
		{
			Button button = (Button) installer.findViewById(id);
			if (button != null && button.isShown() && button.getText().toString().equalsIgnoreCase(label))
				return button;
		}
		return null;
	}

	/** Prints the installer's screen when anything on it changed. */
	private void showScreen(GameInstaller installer)
	{
		StringBuilder screen = new StringBuilder();
		for (int id : new int[] {R.id.info_content_text, R.id.big_content_text, R.id.retry_text})
		{
			View text = installer.findViewById(id);
			if (text != null && text.isShown() && ((TextView) text).getText().length() > 0)
				screen.append("  ").append(((TextView) text).getText()).append('\n');
		}
		ProgressBar progress = (ProgressBar) installer.findViewById(R.id.progress_bar);
		if (progress != null && progress.isShown() && progress.getMax() > 0)
			screen.append("  [").append(progress.getProgress()).append(" / ").append(progress.getMax()).append("]\n");
		StringBuilder buttons = new StringBuilder();
		for (int id : BUTTONS)
		{
			Button button = (Button) installer.findViewById(id);
			if (button != null && button.isShown())
				buttons.append(" [").append(button.getText()).append(']');
		}
		if (buttons.length() > 0)
			screen.append("  Buttons:").append(buttons).append('\n');
		if (!screen.toString().equals(shownScreen))
		{
			shownScreen = screen.toString();
			System.out.print("----\n" + shownScreen);
		}
	}
}
