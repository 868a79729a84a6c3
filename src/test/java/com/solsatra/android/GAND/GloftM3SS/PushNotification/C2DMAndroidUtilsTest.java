/*
 * Exercises the push-notification layer end to end. InstallerInit binds C2DMAndroidUtils to a
 * plain Activity. Pushes arrive at C2DMReceiver as started-service intents. The results show up as
 * notifications, shared preferences and requests seen by the local PushServer. Robolectric does
 * not run started services by itself, so runStartedServices builds each one and drains its worker
 * looper. The HTTPS tests also check that the process-wide default SSLSocketFactory is the same
 * object before and after.
 */
package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.R;
import com.solsatra.android.GAND.GloftM3SS.GLUtils.Device;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class C2DMAndroidUtilsTest
{
	/**
	 * Per-test state filled in setUp: the host activity, the push preferences from Prefs.get and
	 * the notification manager's shadow.
	 */
	private Activity activity;
	private SharedPreferences prefs;
	private ShadowNotificationManager shown;

	@AfterClass
	public static void stopServer()
	{
		PushServer.stop();
	}

	/**
	 * Static, so the server is started once for the whole class and stopped once in stopServer.
	 */
	private static boolean serverStarted;

	@Before
	public void setUp() throws Exception
	{
		// Started here, not in @BeforeClass: the sandbox's TLS provider must be in place first
		if (!serverStarted)
			PushServer.start(System.getProperty("javax.net.ssl.trustStore"));
		serverStarted = true;
		// The new activity is given to InstallerInit before Prefs.get or any other
		// C2DMAndroidUtils call in the tests.
		activity = Robolectric.buildActivity(Activity.class).create().get();
		C2DMAndroidUtils.InstallerInit(activity);
		prefs = Prefs.get(activity);
		shown = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Takes keys and values alternately; an odd count throws ArrayIndexOutOfBoundsException on
	 * reading the last key's value.
	 */
	private static Bundle bundle(String... keyValues)
	{
		Bundle b = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2)
			b.putString(keyValues[i], keyValues[i + 1]);
		return b;
	}

	/* Runs the started services (the app's receiver), as the system would */
	private void runStartedServices()
	{
		// Each queued service intent goes through create and startCommand. The service does its
		// work on its own looper, read by reflection from the mServiceLooper field. That looper is
		// idled so the work is finished before the next intent is taken.
		for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null;)
		{
			C2DMReceiver r = Robolectric.buildService(C2DMReceiver.class, i).create().startCommand(0, 1).get();
			shadowOf((Looper)ReflectionHelpers.getField(r, "mServiceLooper")).idle();
		}
	}

	private void push(String id, String type)
	{
		// Builds the RECEIVE intent a C2DM delivery would carry, with every field derived from the
		// id so each notification can be told apart, then delivers it at once.
		activity.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(activity, C2DMReceiver.class)
				.putExtras(bundle("id", id, "type", type, "message", "M" + id, "body", "B" + id, "url", "http://data.example/" + id, "button_ok", "Ok", "username", "gllive:friend")));
		runStartedServices();
	}

	private String text(int n)
	{
		// Every notification must carry the ticker M3SS. The shown text is read by inflating its
		// RemoteViews and finding RN_text.
		Notification notification = shown.getNotification(n);
		assertEquals("M3SS", notification.tickerText);
		return ((TextView)notification.contentView.apply(activity, null).findViewById(R.id.RN_text)).getText().toString();
	}

	private Intent launch(int n)
	{
		// The intent the notification opens, as saved inside its PendingIntent.
		return shadowOf(shown.getNotification(n).contentIntent).getSavedIntent();
	}

	@Test
	public void pushedMessagesBecomeNotifications()
	{
		// Notifications are indexed in the order shown. play shows the message and opens with
		// autoStartGame. launch opens GloftM3SS without that extra and shows the body. url opens
		// the pushed URL. info opens an ACTION_VIEW intent.
		push("1", "play");
		push("2", "launch");
		push("3", "url");
		push("4", "info");
		assertEquals("M1", text(0));
		assertTrue(launch(0).getBooleanExtra("autoStartGame", false));
		assertEquals(GloftM3SS.class.getName(), launch(1).getComponent().getClassName());
		assertFalse(launch(1).hasExtra("autoStartGame"));
		assertEquals("B2", text(1));
		assertEquals("http://data.example/3", launch(2).getDataString());
		assertEquals("B3", text(2));
		assertEquals(Intent.ACTION_VIEW, launch(3).getAction());
		assertEquals("B4", text(3));
		// The sender username from the pushes is kept as the user id.
		assertEquals("gllive:friend", C2DMAndroidUtils.GetUserID());

		// A repeated id 4 adds no notification. With EnablePushNotification(0), push 5 is not
		// shown either. The stored bundle is still push 4's, so push 5 was dropped before it was
		// stored.
		push("4", "info");
		GloftM3SS.EnablePushNotification(0);
		push("5", "info");
		assertEquals(4, shown.size());
		assertEquals("4", C2DMAndroidUtils.GetBundleData().getString("id"));
		// Enabling again lets push 6 through, for a total of five.
		GloftM3SS.EnablePushNotification(1);
		push("6", "info");
		assertEquals(5, shown.size());
	}

	@Test
	public void installerStartRegistersAndAutoStartsGame()
	{
		// autoStartGame in the installer's intent makes LaunchGamebyNotification return 1. The
		// enablePushNotification preference reads false while the installer runs, and
		// InstallerOnFinish sets it back to true.
		C2DMAndroidUtils.InstallerOnCreate(new Intent().putExtra("autoStartGame", true));
		assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());
		assertFalse(prefs.getBoolean("enablePushNotification", true));
		// InstallerOnCreate also registers: the registration id is delivered to C2DMReceiver as a
		// started service.
		Intent registration = shadowOf(activity).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), registration.getComponent().getClassName());
		assertEquals(C2DMessaging.getRegistrationId(activity), registration.getStringExtra("registration_id"));
		C2DMAndroidUtils.InstallerOnFinish();
		assertTrue(prefs.getBoolean("enablePushNotification", false));
		// ResetLaunchStatus puts the notification-launch flag back to 0.
		C2DMAndroidUtils.ResetLaunchStatus();
		assertEquals(0, C2DMAndroidUtils.LaunchGamebyNotification());
	}

	/* Needs Device.getDeviceLabel() to give a label */
	@Test
	public void credentialsThenSendToUser()
	{
		// Kept to show at the end that the HTTPS calls leave the process default factory in place.
		SSLSocketFactory processDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		// a credential stored before, and a registration that fails (no C2DM id yet): no success
		prefs.edit().putString("RandomUserID", "android:before").putString("RandomUserToken", "before").commit();
		assertEquals(0, C2DMAndroidUtils.SetOfflineDeviceCredential());
		// Once InstallerOnCreate has produced a registration id, setting the credential returns 1.
		// The token id is that registration id prefixed with android:, and the server received the
		// device label as replace_label.
		C2DMAndroidUtils.InstallerOnCreate(null);
		assertEquals(1, C2DMAndroidUtils.SetOfflineDeviceCredential());
		String registrationId = C2DMessaging.getRegistrationId(activity);
		assertEquals("android:" + registrationId, C2DMAndroidUtils.GetTokenID());
		assertEquals(Device.getDeviceLabel(), PushServer.endpoints.get(registrationId).get("replace_label"));

		// A token the server did not issue leaves UserID unset.
		C2DMAndroidUtils.SetOnlineUserCredential("player", "not-issued");
		assertNull(prefs.getString("UserID", null));
		// With a token from GetJanusToken for the same name, UserID is stored as the given prefix,
		// a colon and the name.
		C2DMAndroidUtils.SetOnlineUserCredential("player", C2DMAndroidUtils.GetJanusToken("player", "secret", "gllive"));
		assertEquals("gllive:player", prefs.getString("UserID", null));

		// SendPush returns the server's message id. The bundle's username is sent as to, body as
		// body and type as X_type.
		String id = C2DMAndroidUtils.SendPush(bundle("username", "gllive:friend", "body", "Hi", "type", "play"), "30", null);
		Map<String, String> sent = PushServer.messages.get(id);
		assertEquals("gllive:friend", sent.get("to"));
		assertEquals("Hi", sent.get("body"));
		assertEquals("play", sent.get("X_type"));
		assertSame(processDefault, HttpsURLConnection.getDefaultSSLSocketFactory());
	}

	@Test
	public void trustManagerRefusesAnEmptyChain()
	{
		// checkServerTrusted throws CertificateException for an empty chain.
		assertThrows(CertificateException.class, () -> new SystemTrustManager().checkServerTrusted(new X509Certificate[0], "RSA"));
	}

	/* Needs Device.getDeviceLabel() to give a label, and SUtils to keep the context it is given */
	@Test
	public void sendPushToMyselfThenDelete() throws Exception
	{
		// Installer start and finish, then the device credential, leave pushes registered and
		// enabled before anything is sent.
		C2DMAndroidUtils.InstallerOnCreate(null);
		C2DMAndroidUtils.InstallerOnFinish();
		C2DMAndroidUtils.SetOfflineDeviceCredential();
		Bundle push = bundle("body", "Come back", "type", "launch", "button_ok", "Ok");
		assertEquals("", C2DMAndroidUtils.SendPushToMyself(push, "0", null));

		// At a delay of 86400 the push stays on the device, with an id starting PN_LID_ and an
		// alarm. At 86401 it goes to the server, so the cut-off lies between these two values.
		String local = C2DMAndroidUtils.SendPushToMyself(push, "86400", null);
		assertTrue(local.startsWith("PN_LID_"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		// Firing the alarm's PendingIntent starts the receiver service, which shows the
		// notification with the local id as its bundle id.
		alarms.peekNextScheduledAlarm().operation.send();
		runStartedServices();
		assertEquals("Come back", text(0));
		assertEquals(local, C2DMAndroidUtils.GetBundleData().getString("id"));
		// Deleting a local push returns 1 and cancels its alarm.
		assertEquals(1, C2DMAndroidUtils.DeletePush(local));
		assertNull(alarms.peekNextScheduledAlarm());

		String remote = C2DMAndroidUtils.SendPushToMyself(push, "86401", null);
		// A remote push to oneself is addressed to the stored RandomUserID.
		assertEquals(prefs.getString("RandomUserID", null), PushServer.messages.get(remote).get("to"));
		SSLSocketFactory processDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The first delete on the server returns 1 and a second returns 0, since the message is
		// gone. The default SSL factory is again unchanged.
		assertEquals(1, C2DMAndroidUtils.DeletePush(remote));
		assertEquals(0, C2DMAndroidUtils.DeletePush(remote));
		assertSame(processDefault, HttpsURLConnection.getDefaultSSLSocketFactory());
	}
}
