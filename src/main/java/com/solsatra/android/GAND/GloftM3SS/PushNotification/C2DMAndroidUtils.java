/*
 * Connects the game to a push messaging service and to Android notifications. Init or
 * InstallerInit stores a weak reference to the activity, which nearly every other method reads for
 * preferences and the C2DM registration id, so one of them must run first. Credentials come from
 * GetJanusToken and are bound to the device by PostJanusToken, and only then stored in
 * preferences. SendPush, SendPushToMyself and DeletePush read those stored tokens and reach the
 * service through hosts looked up by GetPandoraURLService and cached in a shared map.
 * getLaunchIntent, generateNotification and playNotificationSound turn a received push into a
 * visible notification.
 */
package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.solsatra.android.GAND.GloftM3SS.R;
import com.solsatra.android.GAND.GloftM3SS.GLUtils.Device;
import com.solsatra.android.GAND.GloftM3SS.GLUtils.SUtils;
import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the activity reference, cache and flags are shared by the whole
 * process rather than held per instance.
 */
public class C2DMAndroidUtils {
	/**
	 * Dereferenced through get() almost everywhere; calling any method before Init or
	 * InstallerInit throws NullPointerException on this field itself. Once the activity is
	 * collected, get() yields null and that null is passed on to Prefs and C2DMessaging.
	 */
	private static WeakReference<Activity> activityRef;

    private static final String packageName = "com.solsatra.android.GAND.GloftM3SS";
    private static final String launchActivityName = "com.solsatra.android.GAND.GloftM3SS.GloftM3SS";

	private static String logTag = "C2DMAndroidUtils";
	private static String senderEmail = "pushsender@mail.example";

	private static String lidTag = "lID";
	/**
	 * Holds the last non-null bundle given to SetBundleData and is returned unchanged by
	 * GetBundleData; it is null until the first set.
	 */
	private static Bundle bundleData;
	/**
	 * Read by LaunchGamebyNotification and cleared by ResetLaunchStatus; it is set from the
	 * "autoStartGame" extra that getLaunchIntent adds for "play" actions.
	 */
	private static boolean autoStartFlag = false;
    /**
     * Maps a service name to the host text the locator returned, so each service is looked up at
     * most once between Init calls.
     */
    private static HashMap<String, String> serviceCache;

	private static int counter;
	private static int defaultFlag = 1;

	/*	Init	*/
	public static void Init(Activity activity)
	{
		Log.d("PushN", "[Init] ");
        activityRef = new WeakReference<Activity>(activity);

        // Init LocalPushManager
        LocalPushManager.Init();

        // A fresh map on every Init forces all service hosts to be looked up again.
        serviceCache = new HashMap<String, String>();

        // Runs last, after the activity reference and the cache are in place.
        nativeInit();
	}

	public static native void nativeInit();

	/*	InstallerInit	*/
	public static void InstallerInit(Activity activity)
	{
		Log.d("PushN", "[InstallerInit] ");
		activityRef = new WeakReference<Activity>(activity);
	}

	public static void InstallerOnCreate(Intent intent)
	{
		Log.d("PushN", "[InstallerOnCreate] ");

		// Push notifications stay switched off in preferences while the installer runs;
		// InstallerOnFinish switches them back on.
		EnableDisablePushNotifications(activityRef.get(), 0);

		// Save boolean on autoStartFlag (used to autostart game)
		if(intent != null && intent.getExtras() != null)
		{
			// getBoolean gives false when the key is absent, so a missing extra also clears the
			// flag.
			autoStartFlag = intent.getExtras().getBoolean("autoStartGame");
		}

		/*
		 * Handler for google C2DM server comunication
		 */
		if(isEmptyOrNull(C2DMessaging.getRegistrationId(activityRef.get())))
		{
			C2DMessaging.register(activityRef.get(), senderEmail);
			Log.d("PushN", "***** GETTING TOKEN FROM GOOGLE C2DM SERVER.........");
		}
	}

	public static void InstallerOnFinish()
	{
		Log.d("PushN", "[InstallerOnFinish] ");

		EnableDisablePushNotifications(activityRef.get(), 1);

		/*
		 * Handler for google C2DM server comunication
		 */
		String testGoogleToken = C2DMessaging.getRegistrationId(activityRef.get());
		if(isEmptyOrNull(testGoogleToken))
		{
			Log.d("PushN","Token not received, waitting for Google.");
		}
		else
		{
			Log.d("PushN","Saved Token: " + testGoogleToken );
		}

	}

	/*	VideoOnCreate	*/
	public static void VideoOnCreate()
	{
		Log.d("PushN", "[VideoOnCreate] ");
	}

	/*	EnableDisablePushNotifications	*/
	public static void EnableDisablePushNotifications(int anOption)
	{
        EnableDisablePushNotifications(activityRef.get(), anOption);
	}

    /**
     * The context argument is not used; preferences are opened from activityRef. Any option other
     * than 0 or 1 leaves the stored flag as it was, though commit still runs.
     */
    public static void EnableDisablePushNotifications(Context context, int anOption)
	{
        Editor edit = Prefs.get(activityRef.get()).edit();

		if (anOption == 1)
			edit.putBoolean("enablePushNotification", true);
		else if (anOption == 0)
			edit.putBoolean("enablePushNotification", false);

		edit.commit();
	}

	/*	HasPushNotification	*/
	public static int HasPushNotification()
	{
		return 0;
	}

	/** Returns 1 when the game was started from a push notification	*/
	public static int LaunchGamebyNotification()
	{
		if(autoStartFlag)
		{
			return 1;
		}

		return 0;
	}

	/*	GetTokenID	*/
	public static String GetTokenID()
	{
		String androidToken = C2DMessaging.getRegistrationId(activityRef.get());

		// Without a registration id only the bare prefix is returned; id "abc" gives
		// "android:abc".
		return (!isEmptyOrNull(androidToken)? "android:" + androidToken : "android:");
	}

	/*	GetUserID	*/
	public static String GetUserID()
	{
        // Falls back to the fixed text "user_not_found" when the receiver has no username yet.
        return (!isEmptyOrNull(C2DMReceiver.username)? C2DMReceiver.username : "user_not_found");
	}

	/*	SetOnlineUserCredential	*/
	public static void SetOnlineUserCredential(final String aUserID, final String aToken)
	{
		Log.d("PushN", "[SetOnlineUserCredential]");

        SharedPreferences prefs = Prefs.get(activityRef.get());

        // The offline id doubles as the replace label, so an offline credential must already be
        // stored; otherwise the call only logs the empty-values error.
        String replaceLabel = prefs.getString("RandomUserID", null);
        String UserID = "gllive:" + aUserID;

        if (!isEmptyOrNull(aUserID) && !isEmptyOrNull(aToken) && !isEmptyOrNull(replaceLabel))
        {
            // The online id and token are saved only after the endpoint POST answers "OK"; a
            // failed post keeps any previous UserID and UserIDToken.
            if (PostJanusToken(aToken, replaceLabel))
            {
                Editor editor = prefs.edit();
                editor.putString("UserID", UserID);
                editor.putString("UserIDToken", aToken);
                editor.commit();
                
                Log.d("PushN", "[UserID]: " + UserID);
                Log.d("PushN", "[UserIDToken]: ***");
                Log.d("PushN", "[replace_label]: " + replaceLabel);
            }
            else
            {
                Log.d("PushN", "[Unable to register Janus token]");
            }
        }
        else
        {
        	Log.d("PushN", "[SetOnlineUserCredential] ERROR: Empty values");
        }
	}

	/*	SetOfflineDeviceCredential	*/
	public static int SetOfflineDeviceCredential()
	{
		Log.d("PushN", "[SetOfflineDeviceCredential]");

		SharedPreferences prefs = Prefs.get(activityRef.get());
		// A stored offline id is reused so the device keeps one identity; a new random one is
		// created only when none is stored.
		String UserID = prefs.getString("RandomUserID", null);

		// If no set use Random Password
		if(isEmptyOrNull(UserID))
        {
			UserID = getRandomCredential();
        }
		// The id serves as both username and password. A reused id already carries the "android:"
		// prefix added by SetOfflineUserCredential, so it is sent with that prefix.
		String Token = GetJanusToken(UserID, UserID, credentialTypeAndroid);

		if(!isEmptyOrNull(Token))
        {
            SetOfflineUserCredential(UserID, Token);

            // Check if operation was succesful: this token is the one now stored
            if(Token.equals(prefs.getString("RandomUserToken", null)))
            {
                return 1;
            }
        }
        else
        {
            Log.d("PushN", "ERROR: Unable to register Offline Credential");
        }
        return 0;
	}

	/*	SetOfflineUserCredential	*/
	public static void SetOfflineUserCredential(final String aUserID, final String aToken)
    {
        Log.d("PushN", "[setOfflineUserCredential]");

        SUtils.setContext(activityRef.get());
        // The offline identity is registered under the device label, which needs SUtils to be
        // given a context first.
        String replaceLabel = Device.getDeviceLabel();

        String UserID = aUserID;

        if (!isEmptyOrNull(aUserID) && !isEmptyOrNull(aToken) && !isEmptyOrNull(replaceLabel))
        {
            if (PostJanusToken(aToken, replaceLabel))
            {
                // The prefix is added only once: "abc" becomes "android:abc", while "android:abc"
                // is kept as is.
                if(!UserID.startsWith(credentialTypeAndroid + ":"))
                {
                    UserID = credentialTypeAndroid + ":" + UserID;
                }

                Editor editor = Prefs.get(activityRef.get()).edit();
                editor.putString("RandomUserID", UserID);
                editor.putString("RandomUserToken", aToken);
                editor.commit();
                Log.d("PushN", "[RandomUserID]: " + UserID);
                Log.d("PushN", "[RandomUserToken]: ***");
                Log.d("PushN", "[replace_label]: " + replaceLabel);
            }
            else
            {
                Log.d("PushN", "[Unable to register Janus token]");
            }
        }
        else
        {
            Log.d("PushN", "[setOfflineUserCredential] ERROR: Empty values");
        }
    }

	/**
	 * True only while SendPushToMyself is inside its SendPush call; SendPush reads it to choose
	 * the offline identity and to allow local alarms.
	 */
	private static boolean selfSendMode = false;

	public static String SendPushToMyself(Bundle aBundleInfo, String aDelay, String aLabel)
	{
		Log.d("PushN", "[SendPushToMyself] ");

		// Marks the push as sent to the own device
		selfSendMode = true;
		String pushErrorOrID = SendPush(aBundleInfo, aDelay, aLabel);
		// Reset afterwards so ordinary SendPush calls go back to the online token and the bundle's
		// recipient.
		selfSendMode = false;

		return pushErrorOrID;
	}

	/*	SendPush	*/
	public static String SendPush(Bundle aBundleInfo, String aDelay, String aLabel)
	{
		Log.d("PushN", "[SendPush]");
		// An empty string is the failure result on every path that does not obtain an id.
		String pushID = "";

		if (aBundleInfo == null)
		{
			Log.d("PushN", "No bundle info");
			return pushID;
		}

		// Get extra parameters

        Iterator< String > keySet = aBundleInfo.keySet().iterator();
		String data = "";
		String RegID = "";
		String body = "";
		String Token = "";

        // Splits the bundle: "body" becomes the message text, "username" the recipient, and every
        // other key an encoded extra; key "gift" with value "a b" adds "&X_gift=a+b".
        while (keySet.hasNext())
        {
            String key = keySet.next();
            if (!key.equals("body"))
            {
                if (key.equals("username"))
                {
                    RegID = (String)aBundleInfo.get("username");
                }
                else 
                {
                    if (!isEmptyOrNull(key))
                    {
                        data += "&X_" + key + "=" + encodeString((String)aBundleInfo.get(key));
                    }
                }
            }
            else
            {
                body = (String)aBundleInfo.get("body");
            }
        }

		SharedPreferences p = Prefs.get(activityRef.get());
        // In self mode the bundle's "username" is replaced by the stored offline id and token, so
        // SetOfflineDeviceCredential must have succeeded first.
        if(selfSendMode)
        {
            //PN self using local mechanism
            RegID = p.getString("RandomUserID", null);
            Token = p.getString("RandomUserToken", null);
        }
		else
        {
            Token = p.getString("UserIDToken", null);
        }

		if(isEmptyOrNull(Token) || isEmptyOrNull(RegID))
		{
			Log.d("PushN", "ERROR: Invalid UserID or Token");
			return pushID;
		}

		String delay = aDelay;
		// A missing delay means immediate delivery; a non-numeric delay makes parseInt throw
		// NumberFormatException out of this method, since it sits outside the try.
		if(isEmptyOrNull(delay))
		{
			delay = "0";
		}
		int delaySecond = Integer.parseInt(delay);
		Log.d("PushN", "PN delay [ " + LocalPushManager.SecondsToHours(delaySecond) + " ]");

		// Chooses among three cases: a self push with zero delay is refused and returns ""; a self
		// push of 1 to 86400 seconds becomes a local alarm; everything else, such as a self push
		// with delay 90000, is posted to the server.
		if(selfSendMode && (delaySecond == 0))
		{
			Log.d("PushN", "ERROR: delay must be greater than 0");
		}
		// Local alarms are used for self pushes of up to one day (in seconds)
		else if(selfSendMode && (delaySecond > 0 && delaySecond <= 86400))
		{
			// PN self using local mechanism
			pushID = LocalPushManager.SetAlarm(aBundleInfo, delaySecond);
			Log.d("PushN", "Push ID: [" + pushID + "]");
		}
		else
		{
			try
			{
                // The host comes from the locator; a failed lookup leaves it empty.
                URL url = new URL("https://" + GetPandoraURLService(serviceMessage) + "/messages/" + transportName + "/" + RegID);
                Log.d("PushN", "Send message service: " + url);
				Log.d("PushN", "Send to user: " + RegID);

				SSLContext ctx = SSLContext.getInstance("TLS");
				// A new TLS context is built for each request, with SystemTrustManager as its only
				// trust manager.
				TrustManager[] trustManagers = new TrustManager[]
				{ new SystemTrustManager() };
				ctx.init(null, trustManagers, null);

				HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				conn.setSSLSocketFactory(ctx.getSocketFactory());

				// The 500 ms limit covers only establishing the connection.
				conn.setConnectTimeout(connectTimeoutMs);
				conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
				// setFollowRedirects is static, so it changes the default for every
				// HttpURLConnection in the process, not just this one.
				HttpsURLConnection.setFollowRedirects(true);
				conn.setRequestProperty("Connection", "Keep-Alive");

				String query = "";
				if(!isEmptyOrNull(aLabel))
				{
					// The body and label are URL-encoded, but the token is appended as it is; the
					// label field is sent only when a label was given.
					query = "body=" + encodeString(body) + "&delay=" + delay + "&replace_label=" + encodeString(aLabel) + "&access_token=" + Token + data;
				}
				else
				{
					query = "body=" + encodeString(body) + "&delay=" + delay + "&access_token=" + Token + data;
				}

				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(query);
                out.close();

                // The token is masked before the query is logged.
                Log.d("PushN", "Query: [" + query.replace("access_token=" + Token, "access_token=***") + "]");
                Log.d("PushN", "Response Code: [" + conn.getResponseCode() + "]");
                Log.d("PushN", "Response Message: [" + conn.getResponseMessage() + "]");
                // Success is judged by the status text "OK", not the numeric code.
                if ("OK".equals(conn.getResponseMessage()))
                {
                    InputStream is = conn.getInputStream();
                    BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
                    StringBuffer response = new StringBuffer();
                    String line = "";
                    //Read Server Response
                    while ((line = buffReader.readLine()) != null)
                    {
                        //Append server response in string
                        response.append(line);
                        // Lines are joined with '\r', so the id search below still works when the
                        // response spans several lines.
                        response.append('\r');
                    }

                    buffReader.close();
                    Log.d("PushN", "Response Full Message: [" + response.toString() + "]");
                    // The marker "id": " is 7 characters long, so +7 lands on the id's first
                    // character; a response {"id": "42"} gives "42". Without the marker indexOf
                    // returns -1, the search starts at 6 and the slice is not an id or it throws
                    // into the catch.
                    int startHere = response.indexOf("\"id\": \"") + 7;
                    int endHere = response.indexOf("\"", startHere);
                    pushID = response.substring(startHere, endHere);
                    Log.d("PushN", "Push ID: [" + pushID + "]");
                }
			}
			catch (Exception e)
			{
				Log.d("PushN", "     *** POST exception: " + e);
			}
		}

		return pushID;
	}

	/*	GetBundleData	*/
	public static Bundle GetBundleData()
	{
		Log.d("PushN", "[GetBundleData]");
		
		return bundleData;
	}

	public static void SetBundleData(Bundle bundle)
	{
		// A null bundle is ignored, so the previous data survives.
		if (bundle != null)
			bundleData = bundle;
	}

	/*	ResetNotificationStatus	*/
	public static void ResetNotificationStatus()
	{
	}

	/*	ResetLaunchStatus	*/
	public static void ResetLaunchStatus()
	{
        autoStartFlag = false;
    }

	/**
	 * Returns "" when encoding fails; UTF-8 is always available, so in practice this happens for a
	 * null input, which turns a null body or value into an empty field.
	 */
	public static String encodeString(String in)
	{
        String result = "";
        try
        {
            result = URLEncoder.encode(in , "UTF-8");
        }
        catch (Exception e)
        {
        }

        return result;
    }

	/**
	 * Binds this device's C2DM registration id as an endpoint for the given access token and
	 * label. It returns true only for an "OK" status message, and false when the registration id
	 * is not yet available or any step throws.
	 */
	public static boolean PostJanusToken(String aUserToken, String label)
	{
		boolean result = false;

		try
		{
			String androidToken = C2DMessaging.getRegistrationId(activityRef.get());
			if(isEmptyOrNull(androidToken))
			{
				Log.d("PushN", "androidToken not ready: [" + androidToken + "]");
			}
			else
			{
				URL url =
						new URL("https://" + GetPandoraURLService(serviceMessage) + "/transports/" +
								transportName + "/endpoints/" + androidToken);
				Log.d("PushN", "Url: [" + url + "]");

				SSLContext ctx = SSLContext.getInstance("TLS");
				TrustManager[] trustManagers = new TrustManager[]
				{ new SystemTrustManager() };
				ctx.init(null, trustManagers, null);

				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				conn.setSSLSocketFactory(ctx.getSocketFactory());

				conn.setConnectTimeout(connectTimeoutMs);
				conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				HttpsURLConnection.setFollowRedirects(true);
				conn.setRequestProperty("Connection", "Keep-Alive");

				// The default locale string, e.g. "en_US", is sent so the service knows the device
				// language.
				String locale = encodeString(Locale.getDefault().toString());
				String query = "access_token=" + aUserToken + "&locale=" + locale;
				query += "&replace_label=" + encodeString(label);

				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes(query);
				out.close();

				Log.d("PushN", "query: [" + query.replace("access_token=" + aUserToken, "access_token=***") + "]");
				Log.d("PushN", "Response Code: [" + conn.getResponseCode() + "]");
				Log.d("PushN", "Response Message; [" + conn.getResponseMessage() + "]");
				result = "OK".equals(conn.getResponseMessage());
			}
		}
		catch (Exception ex)
		{
			Log.d("PushN", "     *** Exception: " + ex);
		}

		return result;
	}

	/**
	 * Fetches an access token with a GET whose query carries the credentials unencoded. Every line
	 * of the response is read and only the last one is kept, so a one-line body "abc" yields
	 * "abc"; an empty body, a blank last line or any exception yields "".
	 */
	public static String GetJanusToken(String username, String password, String credential_type)
	{
		String result = "";

		try
		{
			URL url = new URL(("https://" + GetPandoraURLService(serviceAuth) + "/authorize") + "?client_id=" +
					clientId + "&username=" + username + "&password=" + password + "&credential_type=" +
					credential_type + "&scope=" + serviceMessage + "&access_token_only=true");
			Log.d("PushN", "Url: [" + url.getHost() + url.getPath() + "]");

			SSLContext ctx = SSLContext.getInstance("TLS");
			TrustManager[] trustManagers = new TrustManager[]
			{ new SystemTrustManager() };
			ctx.init(null, trustManagers, null);

			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(ctx.getSocketFactory());

			conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String response = null;
			String janusToken = null;

			while ((janusToken = br.readLine()) != null)
			{
				//Read Server Response
				Log.d("PushN", "JanusToken: [***]");

				response = janusToken; // the last line read is the token
			}

            result = (!isEmptyOrNull(response) ? response : "");
        }
        catch (Exception ex)
        {
            Log.d("PushN", "     *** Exception: " + ex);
        }

        return result;
    }

	/**
	 * The four action names that getLaunchIntent matches against the push type.
	 */
	private static String launchActionPlay = "play";
	private static String launchActionUrl = "url";
	private static String launchActionInfo = "info";
	private static String launchActionLaunch = "launch";

	/**
	 * Returns null for unknown types and for "url" with empty or unparsable data; "info" gives a
	 * VIEW intent with no data at all.
	 */
	public static Intent getLaunchIntent(Context context, String name, String type, String data)
	{
		Intent launchIntent = null;

		if(type.equals(launchActionInfo))
		{
			launchIntent = new Intent(Intent.ACTION_VIEW);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if(type.equals(launchActionUrl))
		{
			if(!isEmptyOrNull(data))
			{
				try
				{
					launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				catch (Exception e)
				{
				}
			}
		}
		else if(type.equals(launchActionPlay) || type.equals(launchActionLaunch))
		{
			launchIntent = new Intent();

            // "play" and "launch" both target the fixed game activity, and SINGLE_TOP reuses it
            // when it is already on top; only "play" adds the extra that InstallerOnCreate turns
            // into autoStartFlag.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            launchIntent.setClassName(packageName, launchActivityName);

            if(type.equals(launchActionPlay))
            {
                launchIntent.putExtra("autoStartGame", true);
            }

        }

        return launchIntent;
	}

	public static void generateNotification(Context context, String message, String ticker, Intent intent)
	{
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.icon_notification, ticker, when);

		RemoteViews contentView = new RemoteViews(packageName, R.layout.notification);
		contentView.setImageViewResource(R.id.RN_icon, R.drawable.icon);
		contentView.setTextViewText(R.id.RN_text, message);
		notification.contentView = contentView;

		SharedPreferences prefs = Prefs.get(context);
		// Notification ids rotate through 0 to 31 and are stored in preferences, so id 31 is
		// followed by 0 and a 33rd notification replaces the first. The same number is the
		// PendingIntent request code, so with FLAG_UPDATE_CURRENT each slot keeps its own intent
		// extras.
		int aInteger = prefs.getInt("notificationID", 0);
		if(intent != null)
		{
			notification.contentIntent = PendingIntent.getActivity(context, aInteger, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifManager.notify(aInteger, notification);

		Editor prefEditor = prefs.edit();
		prefEditor.putInt("notificationID", (aInteger + 1) % 32);
		prefEditor.commit();
	}

// Retrive Pandora URL Service
	public static String GetPandoraURLService(String service)
	{
		String result = "";

        try
        {
        	// Creates the map when Init has not run, so the lookup still works.
        	if(serviceCache == null)
        	{
        		serviceCache = new HashMap<String, String>();
        	}
            result = serviceCache.get(service);
            if(result != null)
            {
                Log.d("PushN", "Used cached value service:" + service + " value:" + result);
            }
            else
            {	
                Log.d("PushN", "Retrive value for service: " + service);
				String URLlocator = locatorUrl + "/" + "locate?service=" + service;
            	Log.d("PushN", "Url: [" + URLlocator + "]");
            	
            	HttpClient httpClient = new DefaultHttpClient();
            	HttpGet Get = new HttpGet(URLlocator);
            	
            	HttpResponse response = httpClient.execute(Get);
            	HttpEntity httpEntity = response.getEntity();	
            	
            	// Return service URL
            	if (httpEntity != null)
            	{
                    result = EntityUtils.toString(httpEntity);
                    Log.d("PushN", "Service Url: [" + result + "]");
                }
                else
                {
                    result = "";
                }
                
                // An empty result from a missing entity is cached as well and reused until the
                // next Init.
                serviceCache.put(service, result);
            }
        }
        catch (Exception ex)
        {
            Log.d("PushN", "     *** Exception: " + ex);
            // A lookup that throws is not cached, so the next call tries the locator again.
            result = "";
        }

        return result;
    }

    /**
     * Returns 1 on success and 0 otherwise. The offline token is required even for local pushes.
     * Ids starting with "PN_LID_" are handed to LocalPushManager and count as deleted without any
     * check; any other id is deleted on the server through the "/me/" path, succeeding only on an
     * "OK" status message.
     */
    public static int DeletePush(String pushID)
    {
        Log.d("PushN", "[DeletePush]");
        Log.d("PushN", "Push ID: [" + pushID + "]");

        boolean result = false;

        try
        {
            SharedPreferences prefs = Prefs.get(activityRef.get());
            String Token = prefs.getString("RandomUserToken", null);

            if(!isEmptyOrNull(Token) && !isEmptyOrNull(pushID))
            {
            	if(pushID.startsWith("PN_LID_"))
            	{
            		// Local push notification
            		LocalPushManager.CancelAlarm(pushID);
            		result = true;
            	}
            	else
            	{
            		// Cloud push notification
                    URL url = new URL("https://" + GetPandoraURLService(serviceMessage) + "/messages/" + transportName + "/me/" + pushID);
                    Log.d("PushN", "Delete Push URL: " + url);

					SSLContext ctx = SSLContext.getInstance("TLS");
					TrustManager[] trustManagers = new TrustManager[]
					{ new SystemTrustManager() };
					ctx.init(null, trustManagers, null);

                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setSSLSocketFactory(ctx.getSocketFactory());

					conn.setConnectTimeout(connectTimeoutMs);
					conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    HttpsURLConnection.setFollowRedirects(true);
                    conn.setRequestProperty("Connection", "Keep-Alive");

                    String query = "access_token=" + Token;

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.writeBytes(query);
                    out.close();

                    result = "OK".equals(conn.getResponseMessage());
            	}
            }
            else
            {
            	Log.d("PushN", "ERROR: Invalid information");
        	}
        }
        catch (Exception e)
        {
            Log.d("PushN", "     *** POST exception: " + e);
        }

        return result ? 1 : 0;
    }

	public static void OpenBrowser(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Start failures, such as having no app that handles the URL, are swallowed, and nothing
		// happens when the activity is gone.
		try
		{
			if (activityRef.get() != null)
			{
				activityRef.get().startActivity(intent);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void ShowAlert()
	{
	}

	/**
	 * Builds an offline id from the activity's string form, the local time, the 1-based month, the
	 * date and a random int with "0" appended; the int may be negative, so a '-' can follow "RN_".
	 */
	private static String getRandomCredential()
	{
		Calendar now = Calendar.getInstance();
		Random random = new SecureRandom();
		int randomNumber = random.nextInt();

		String myUsername = "";
		String myHW = "";
		String myClientTime = "T_" + now.get(Calendar.HOUR_OF_DAY) + "-" + now.get(Calendar.MINUTE) + "-" + now.get(Calendar.SECOND);
		String myClientDate = "D_" + now.get(Calendar.DATE) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);
		String myRandomNumber = "RN_" + randomNumber + "0";

		// Any '@' in the activity's string form is replaced with '-'.
		myHW = ("G_ID_" + activityRef.get() + "_").replace("@", "-");

		myUsername = myHW + myClientTime + "_" + myClientDate + "_" + myRandomNumber;

		return myUsername;
	}

	private static boolean isEmptyOrNull(final String s)
	{
		return s == null || s.length() == 0;
	}

	private static String locatorUrl = "https://locator.example:20000";
	private static String clientId = "YOUR_CLIENT_ID";
	private static String serviceAuth = "auth";
	/**
	 * Used both as the locator service name for message hosts and as the scope requested in
	 * GetJanusToken.
	 */
	private static String serviceMessage = "message";
	private static String credentialTypeAndroid = "android";
	private static String userIdPrefix = "gllive";
	/**
	 * Transport segment shared by the send, endpoint and delete paths.
	 */
	private static String transportName = "c2dm";
	/**
	 * Applied only to the POST requests; GetJanusToken sets no timeout.
	 */
	private static int connectTimeoutMs = 500; // milliseconds

	private static String keySubject = "subject";
	private static String keyUsername = "username";
	private static String keyType = "type";
	private static String keyBody = "body";
	private static String keyUrl = "url";

    public static boolean ready = false;
    public static boolean pushEnabled = false;
    public static boolean pushReceived = false;


	/* This class trust all certificates */
	private static class AcceptAllTrustManager implements X509TrustManager
	{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}
	}

	private static class TrustAllCertificates implements X509TrustManager
	{

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{

		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}

	}

	private static class NoOpTrustManager implements X509TrustManager
	{

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
		{
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
		{
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}
	}

	private static class PermissiveTrustManager implements X509TrustManager
	{
		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
		{
		}

		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
		{
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}
	}

	/* Plays the default notification sound */
	public static void playNotificationSound(Context context)
	{
		// Plays nothing when the device has no default notification sound or the ringtone cannot
		// be created.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		if(notification != null)
		{
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			
			if(r != null)
			{
				// Routed to the notification stream, so it follows the notification volume instead
				// of the ringer volume.
				r.setStreamType(AudioManager.STREAM_NOTIFICATION);
				r.play();
			}
		}
	}
}
