/*
 * Hosts a native game inside an activity: it loads the native libraries, drives startup through a
 * three-state machine in onResume, and passes keys, focus changes and pause/resume to native
 * methods. It also exposes many static query methods. Most of them reach the live activity through
 * instance2. onCreate must run first, because it sets instance2, wifiManager, connectivityManager,
 * processorNum and the edit box that later calls rely on. onResume takes a wake lock and registers
 * a screen receiver, and onPause releases the lock and unregisters the receiver. Static flags such
 * as isReady, isLoadingShown, volumeKeyPressed and hasFocus are shared between the key, focus and
 * loading handlers.
 */
package com.solsatra.android.GAND.GloftM3SS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftM3SS.GLUtils.Device;
import com.solsatra.android.GAND.GloftM3SS.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftM3SS.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftM3SS.iab.InAppBilling;
import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;
import com.solsatra.android.GAND.GloftM3SS.installer.utils.Tracking;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import video.MyVideoView;

/**
 * Static helpers that dereference instance2 work only after onCreate has stored it; before that,
 * getActivityContext returns null.
 */
public class GloftM3SS extends GL2JNIActivity
{
	/**
	 * onResume switches on the state: GAME_STARTED falls to the default branch.
	 */
	enum TypeState
	{
	    INITIAL, READY_TO_START, GAME_STARTED
	}

	/**
	 * The wake lock is static, so it outlives one activity instance. onResume creates it once and
	 * acquires it; onPause and Exit release it.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Set in onResume to true when the system auto-rotate setting reads 0; IsScreenLock reports it
	 * as 1 or 0.
	 */
	private static boolean isScreenLocked;

	/**
	 * Static, so the startup state survives activity recreation within the same process;
	 * initialize moves it to GAME_STARTED.
	 */
	private static TypeState state = TypeState.INITIAL;
	/**
	 * showloading sets this to CENTER for value 1 and to BOTTOM|RIGHT for any other value.
	 */
	public static int loadingGravity = 0;
	/**
	 * Becomes true partway through onCreate; until then onKeyDown and onKeyUp return true without
	 * forwarding anything.
	 */
	private static boolean isReady = false;
	/**
	 * Last focus value recorded by onWindowFocusChanged; the default branch of onResume resumes
	 * the game only when it is true.
	 */
	private static boolean hasFocus = false;
	/**
	 * True between showloading and hideloading; while it is set, both key handlers swallow every
	 * key.
	 */
	private static boolean isLoadingShown = false;
	/**
	 * True while a volume or back key is held down; onWindowFocusChanged returns early while it is
	 * set, so focus changes during that press neither pause nor resume the game.
	 */
	private static boolean volumeKeyPressed = false;
	
	LinearLayout loadingLayout;
	public static GloftM3SS instance2;
	public static boolean dualScreenEnabled2 = false;
	
	private static int m_GamMode = 1;
	static boolean isCreated = false;

	/**
	 * Read by isHoneycombDevice and isIceCreamSandwich.
	 */
	private static int mSdkVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Filled from /proc/cpuinfo in onCreate and returned by getProcessorNum.
	 */
	private static int processorNum;
	
	public static boolean isActive = true;

	private static boolean hasGyro = false;

	private static WifiManager wifiManager;
	private static ConnectivityManager connectivityManager;


	private static ProgressDialog progressDialog;
	/**
	 * showloading sends message 0 and hideloading sends message 1 to this handler; it is null
	 * until onCreate creates it.
	 */
	public Handler viewHandler = null;	
	public static boolean librariesLoaded = false;

	// Variables for customized EditText
	private static int retryCount = 0;
	/**
	 * Used as the first input filter of m_EditBox, capping its text at 15 characters.
	 */
	private final int maxLength = 15;
	final String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_-";
	public EditText m_EditBox = null;
	/**
	 * Language code of the default locale, captured once in onCreate.
	 */
	private String m_CurrentLang;	
	
	// BroadcastReceiver to handle check if device is locked or unlocked
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	
	/**
	 * Setting the SUtils context here, before onCreate, lets getIMEI and getSDFolder use SUtils as
	 * soon as the instance exists.
	 */
	public GloftM3SS()
	{		
		SUtils.setContext(this);
		setLibraryName("ModernCombat3");
	}

	public static void EnablePushNotification(int enable)
	{
		C2DMAndroidUtils.EnableDisablePushNotifications(enable);		
	}

	/**
	 * Releases the wake lock if it is held, then finishes the activity stored in instance2.
	 */
	public static void Exit()
	{
		if (wakeLock != null) {
			if (wakeLock.isHeld())
				wakeLock.release();
				wakeLock = null;
		}
		
		instance2.finish();
	}

	public static void GameLaunchTracking()
	{
		Tracking.onLaunchGame();
	}

	public static int IsAndroidOrientationAvailable()
	{
		// Parses the legacy string SDK field: "8" gives 0, and "9" or higher gives 1.
		return Integer.parseInt(android.os.Build.VERSION.SDK) >= 9 ? 1 : 0;
	}

	public static int IsScreenLock()
	{
		return isScreenLocked ? 1 : 0;
	}

	@SuppressWarnings("deprecation")
	public static int IsWifiEnabled()
	{
		// Depends on wifiManager, which onCreate sets.
		return wifiManager.isWifiEnabled() ? 1 : 0;
	}	
	
	@SuppressWarnings("deprecation")
	public static int IsWifiOr3GEnabled()
	{		
		// A device without a mobile network (a Wi-Fi-only tablet) has no mobile network info
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
		NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Mobile is checked first. Returns 1 when either mobile or Wi-Fi is CONNECTED or
		// CONNECTING. For example, mobile DISCONNECTED and Wi-Fi CONNECTING gives 1, and both
		// DISCONNECTED gives 0.
		if (mobile != NetworkInfo.State.CONNECTED && mobile != NetworkInfo.State.CONNECTING)
		{
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
				return 1;

			return 0;
		}
		return 1;
	}

	public static void RequestDualScreenMode(boolean b) {
		// When the activity has pendingReset set, touchPadEnabled is also turned on before the
		// dual-screen flag takes b.
		if( instance2 != null )
			if( instance2.pendingReset)
				touchPadEnabled = true;
		GL2JNIActivity.dualScreenEnabled = b;
	}

	public static void RequestToggleDongleConnection() {
		// Only ever sets the flag to true; nothing in this class clears it.
		GL2JNIActivity.gyroEnabled = true;
	}

	public static void SetAndroidOrientation(int main)
	{
		// 0 selects landscape; any other value selects reverse landscape.
		if (main == 0) {
			getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return;
		}

		getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}

	public static void ShowAlert(String title, String message, String content)
	{
		// The dialog is built on the calling thread but shown on the UI thread through
		// ShowAlertRunnable. Its single button uses content as its label.
		AlertDialog.Builder builder = new AlertDialog.Builder(instance2);
		builder.setTitle(title);
		builder.setMessage(message);		
		builder.setPositiveButton(content, new DismissClickListener());

		instance2.runOnUiThread(new ShowAlertRunnable(builder));
	}

	/**
	 * Called once from onCreate. It sets hasGyro from whether a default gyroscope exists, and
	 * hasGyroscope returns that flag.
	 */
	private void detectGyroscope()
	{		
		SensorManager sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
		Sensor gyroscope = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		hasGyro = gyroscope != null;
	}
	
	public static GloftM3SS getActivityContext() {
		return instance2;
	}
	
	public static String getIMEI() {
		// Without a context set in SUtils there is no way to reach the system services, so null is
		// returned.
		if (SUtils.getContext() == null)
			return null;
			
		String deviceId = ((TelephonyManager)SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Fallback chain when the telephony id is null: the build serial, the ro.serialno system
		// property, ANDROID_ID, an id stored in a file, and finally a new random id. Each step
		// returns the first non-empty value that is not UNKNOWN.
		if (deviceId == null)
		{	
			if( android.os.Build.VERSION.SDK_INT >= 9 )
			{
				deviceId = android.os.Build.SERIAL;
				if( deviceId != null && !Build.UNKNOWN.equals(deviceId) )
					return deviceId;
			}
			
			try {
				// SystemProperties is reached through reflection; any failure in this lookup is
				// ignored and the chain moves on.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				deviceId = (String) get.invoke(c, "ro.serialno");
				if( deviceId != null && deviceId.length() > 0 && !Build.UNKNOWN.equals(deviceId) )
					return deviceId;
			} catch (Exception ignored) {
			}
			
			deviceId = Settings.Secure.getString( SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID );
			if( deviceId != null && deviceId.length() > 0 )
				return deviceId;
				
			// A previously generated id kept in this file is reused, so the fallback stays stable
			// across launches.
			deviceId = SUtils.ReadFile("/sdcard/solsatra/games/GloftM3SS/.nomedia");
			if( deviceId != null && deviceId.length() != 0 )
				return deviceId;
			
			// A random UUID with its dashes removed gives 32 hex characters. It is written to the
			// file and the file is marked read-only, so later calls read it back at the earlier
			// step.
			deviceId = UUID.randomUUID().toString().replaceAll("-", "");
			SUtils.WriteFile("/sdcard/solsatra/games/GloftM3SS/.nomedia", deviceId );
			
			try
			{
				File f = new File("/sdcard/solsatra/games/GloftM3SS/.nomedia");
				if(f.exists())
					f.setReadOnly();
			}
			catch (Exception ignored) {}
		}
		
		return deviceId;
	}
	
	public static int getProcessorNum()
	{
		return processorNum;
	}
	
	public static String getSDFolder() {		
		// Reads the SDFolder preference from the installer's preference store.
		String sdFolder = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
		if( sdFolder == "" )
			return "/sdcard/gameloft/games/GloftM3SS";
		return sdFolder;
	}
	
	public static String getUserAgent() {
		return Device.getUserAgent();
	}
	
	public static byte[] getVersion() {
		// Returns the bytes of a fixed version string in the platform default charset.
		return "1.1.7g".getBytes();
	}
	
	public static boolean hasGyroscope()
	{
		return hasGyro;
	}
	
	public static void hideloading() {
		if (instance2 != null && instance2.viewHandler != null) {
			// Clearing isLoadingShown re-enables key handling. If there is no activity or handler
			// yet, nothing is sent and the flag is left unchanged.
			instance2.viewHandler.sendEmptyMessage(1);
			isLoadingShown = false;
		}
	}
	
	public static boolean ignoreGyroLowInc()
	{
		// Device checks like this one compare Build.MANUFACTURER and then look for a substring of
		// Build.DEVICE, held here in the variable named model, so they return true only for that
		// device family.
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("samsung"))
		{
			return model.contains("SC-02C");
		}
		return false;
	}
	
	public static boolean isCheatEnabled()
	{
		return false;
	}
	
	public static boolean isConnectedToWFD()
	{
		// Reports the activity's pendingReset flag, or false before onCreate has stored instance2.
		if (instance2 != null)
			return instance2.pendingReset;
		else
			return false;
	}
	
	public static boolean isDebuggingGodray() {
		return false;
	}
	
	public static boolean isDeviceOpened() {
		// Calls getActivityContext directly, so this throws if it runs before onCreate.
		Configuration config = GloftM3SS.getActivityContext().getResources().getConfiguration();
		Log.d("Rotation", "isDeviceOpened");
		if (config != null)
		{
			Log.d("Rotation", "newConfig not null");
			// Open means the hard keyboard is shown, or navigation is shown on the device matched
			// by isXperiaPlay. For example, a config whose keyboard state is undefined, on any
			// other device, reaches the final false.
			if( (isXperiaPlay() && config.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) || (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO))
			{
				Log.d("Rotation", "isDeviceOpened = True");
				return true;
			}
			if( (isXperiaPlay() && config.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES) || (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES))
			{
					Log.d("Rotation", "isDeviceOpened = False 1");
					return false;
			}
		}
		else
		{
			Log.d("Rotation", "newConfig IS null !!!");
		}
		Log.d("Rotation", "isDeviceOpened = False 2");
		return false;
	}
	
	public static boolean isDualScreenSupported() {
		return false;
	}
	
	public static boolean isGodrayEnabled() {
		return false;
	}
	
	public static boolean isGyroInvertedX() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("samsung"))
		{
			return model.contains("M180S");
		}
		return false;
	}
	
	public static boolean isGyroPendingToFix()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("samsung"))
		{
			return model.contains("I997");
		}
		return false;
	}
	
	public static boolean isGyroSensibilityHigh() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("lge") &&
			((model.toLowerCase().contains("su660")) || model.toLowerCase().contains("p970")))
		{
			return true;
		}
		if (manufacturer.toLowerCase().contains("samsung"))
		{
			if (model.contains("P1000"))
				return true;
			if (model.contains("M180S"))
				return true;
			if (model.contains("T849"))
				return true;
				
		}
		return false;
	}
	
	public static boolean isGyroSensibilityLow() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if( manufacturer.toLowerCase().contains("motorola") )
			return model.contains( "cdma_targa" );
			
		return false;
	}
	
	public native void Init();
	
	public static boolean isHTCDevice()
	{
		return (android.os.Build.MANUFACTURER.contains("HTC"));
	}
	
	public static boolean isHoneycombDevice()
	{
		// Covers API levels 11 through 13 inclusive.
		return mSdkVersion > 10 && mSdkVersion < 14;
	}
	
	public static boolean isIceCreamSandwich() {
		return mSdkVersion >= 14;
	}
	
	public static boolean isInvertedPitchYaw()  {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("samsung"))
		{
			return model.toLowerCase().contains("m190s");
		}
		return false;
	}

	@Override
	public final boolean isDualScreenSettingEnabled()
	{
		// Delegates the answer to the native side.
		return nativeIsDualScreenSettingEnabled();
	}

	public native boolean isLoading();	
	
	public static boolean isSamsung_I9250() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if( manufacturer.contains( "samsung" ) )
		{
			return model.contains( "maguro" );
		}
			
		return false;
	}
	
	public static boolean isSamsung_P7100() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;        
		if( manufacturer.contains( "samsung" ) )
		{
			return model.contains( "7100" );
		}
			
		return false;
	}
	
	public static boolean isSwitchRollToYaw()
	{	
		Log.w("dxd", "isSwitchRollToYaw");
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if (manufacturer.toLowerCase().contains("samsung") &&
			model.toLowerCase().contains("p1010"))
		{
			Log.w("dxd", "Samsung P1010.");
			return true;
		}
		return false;
	}

	public static boolean isXperiaPlay()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		// Uses an exact, case-sensitive manufacturer match, unlike the lowercased contains checks
		// in most other device methods.
		if( manufacturer.equals( "Sony Ericsson" ) )
			return model.startsWith( "R800" ) || model.startsWith( "SO-01D" );
			
		return false;
	}
	
	public static void moveToBackground() 
	{
		instance2.moveTaskToBack(true);
	}
	
	public static boolean mustSwapButtons()
	{
		return true;
	}
	
	public static void openCustomerSupport()
	{
		String url;
		try
		{
			// The device id is Base64-encoded without line wraps, then URL-encoded and appended as
			// a parameter. A null id throws here, and that exception, like any other, falls back
			// to the URL without the parameter.
			String deviceId = ((TelephonyManager)instance2.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId.length() > 0)
				url = "http://ingameads.example/redir/?from=M3SS&op=GAND&ctg=SUPPORT&opref=" + URLEncoder.encode(Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP), "UTF-8");
			else
				url = "http://ingameads.example/redir/?from=M3SS&op=GAND&ctg=SUPPORT";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			url = "http://ingameads.example/redir/?from=M3SS&op=GAND&ctg=SUPPORT";
		}
		System.out.println("===> url = " + url);
		// The browser is opened through the native library helper, not through an intent built
		// here.
		GL2JNILib.openBrowser(url);
	}
	
	public native int initVox(int value);
	
	@Override
	protected final void initialize()
	{		
		// The state is set before anything else, so every later onResume takes the default branch
		// of its switch.
		state = TypeState.GAME_STARTED;
		super.initialize();
		
		// The loading layout is added over the existing content and hidden at once; viewHandler
		// later shows or hides it.
		loadingLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.native_loading, null);
		ViewGroup.LayoutParams lpView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		if (loadingLayout != null) {
			addContentView(loadingLayout, lpView);
			loadingLayout.setVisibility(View.GONE);
		}
		
		// Billing, video and native Init run only when the base class reports the library
		// initialized; push setup and the native init calls at the end run in every case.
		if (libraryInitialized)
			InAppBilling.init(this);


		if (libraryInitialized)
		{
			// Video playing
			MyVideoView.Init();			
			Init();
			MyVideoView.playMovie();
		}
		
		C2DMAndroidUtils.Init(this);

		GloftM3SS.nativeSetUseGloftDRM(false);
		nativeMC3Init();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		System.out.println("onActivityResult: requestCode="+requestCode+" resultCode="+resultCode);
		if(requestCode==100)
		{
			// A result other than 1 for request 100 ends the game through Exit; request 200 only
			// logs its result.
			if(resultCode != 1)
				Exit();
		}
		else if(requestCode==200)
		{
			if(resultCode==1)
				System.out.println("phuong ok");
		}
	}
	
	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GloftM3SS.isCreated = true;
		// Every static helper that uses instance2 depends on this assignment.
		instance2 = this;
		
		// Keeps the screen on and hides the status bar for the whole activity.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        this.viewHandler = new ViewMessageHandler(this);
        
		/*
		 * Change Customized EditText
		 */
		this.m_EditBox = new CustomEditText(this, this);
        this.m_EditBox.setOnEditorActionListener(new EditorActionListener(this));
        
        // The length filter runs first, then EditorInputFilter sees the shortened text.
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        FilterArray[1] = new EditorInputFilter(this);
        this.m_EditBox.setFilters(FilterArray);
        m_CurrentLang = Locale.getDefault().getLanguage();
        
        wifiManager = (WifiManager)this.getSystemService(WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
        // Keys are accepted from this point on, before the gyroscope and processor checks finish.
        isReady = true;
        detectGyroscope();
        
        processorNum = 0;
        
        File file = new File("/proc/cpuinfo");
        if( file.exists() )
        {
        	try
        	{
        		// Every line containing "processor" is tried. A line without a colon or without a
        		// number after it fails to parse and is logged and skipped.
        		BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
    			String line = null;
    			while( (line = br.readLine()) != null )
    			{
    				if( line.contains( "processor" ) )
    					try
    					{
    						// The number after the colon of each "processor" line is parsed, and the
    						// last matching line wins. For "processor : 0" through "processor : 11"
    						// this leaves 11, and the increment below turns it into 12.
    						processorNum = Integer.parseInt( line.substring( line.indexOf( ':' ) + 1 ).trim() );
    					}
    					catch( Exception e )
    					{
    						Log.e("NAN", line + ": Not a processor num");
    					}
    			}
    			br.close();
        	}
        	catch( Exception e )
        	{
                e.printStackTrace();
        	}
        }
    	// Turns the highest processor index into a count. If the file is missing or holds no
    	// parsable line, the result is 1.
    	processorNum++;
    	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// When not ready or while loading is shown, the method returns true and the key goes
		// nowhere.
		if (isReady && !isLoadingShown)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_BACK)
				volumeKeyPressed = true;
				
			// Search is swallowed. Back without Alt is consumed here and acted on in onKeyUp.
			// Alt+Back is sent to native as key code 123 and returns false, so the system also
			// sees it.
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				ret = true;
	        else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!event.isAltPressed())
                    ret = true;
                else {
                    GL2JNILib.keyboardEvent(123,true);
                    ret = false;
                }
            }
	        else
	        {
	        	GL2JNILib.keyboardEvent(keyCode, true);
	        	ret = super.onKeyDown(keyCode, event);
	        }
		}
		
		return ret;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Unlike onKeyDown, this method has no isReady or isLoadingShown check, and it forwards
		// the long press to native as a key release.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			ret = true;
		else
		{
			GL2JNILib.keyboardEvent(keyCode, false);
			ret = super.onKeyLongPress(keyCode, event);
		}

		return ret;
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		if (isReady && !isLoadingShown)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_BACK)
				volumeKeyPressed = false;

			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				ret = true;
	        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (!event.isAltPressed()) {
                	this.nativeHandleKey(keyCode);
                    ret = true;
                } else {
                    GL2JNILib.keyboardEvent(123,false);
                    ret = false;
                }
            }
	        else
	        {
	        	GL2JNILib.keyboardEvent(keyCode, false);
	        	ret = super.onKeyUp(keyCode, event);
	        }
		}
		
		return ret;
	}
	
	public native void nativeHideKeyboard();
	
	public native void nativeHandleKey(int keyCode);
	
	public native void nativeHandleMessage(Message msg);
	
	public native boolean nativeIsDualScreenSettingEnabled();
	
	public native void nativeSetUpdateDongleOptions();
	
	public static native void nativeMC3Init();
	public static native void nativeSetUseGloftDRM(boolean OnOff);

	public native boolean nativeonEditorAction(TextView v, int actionId, KeyEvent event);
	
	public static native void pauseGame();	
	
	@Override
	protected void onPause()
	{
		// Push handling is marked not ready while the activity is paused; onResume sets it back.
		C2DMAndroidUtils.ready = false;
		// The wake lock is taken again in onResume, so the game holds none in the background
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		if( C2DMAndroidUtils.pushEnabled )
		{
			C2DMAndroidUtils.pushEnabled = false;
			C2DMAndroidUtils.pushEnabled = true;
		}
		// The native game is paused only while it reports loading or on API 14 and later;
		// onWindowFocusChanged uses the same condition on focus loss.
		if (libraryInitialized && (isLoading() || android.os.Build.VERSION.SDK_INT >= 14))
            GloftM3SS.pauseGame();
        super.onPause();
		// Unregistering after super.onPause balances the registration made at the start of
		// onResume.
		unregisterReceiver(screenReceiver);
	}
	
	public static boolean playLowDefVideo() {		
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		// Manufacturer matching here is case-sensitive contains, so other capitalizations of the
		// same maker do not match.
		if (manufacturer.contains("HTC"))
		{
			return model.contains("supersonic");
		} else if (manufacturer.contains("LGE"))
		{
			return model.contains("thunderg");
		}
		return false;
	}

	public native void resumeGame();
	
	@Override
	protected void onResume()
	{
		// Registered before anything else in onResume so that screen-off and unlock events are
		// received during the rest of the resume.
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
        
		C2DMAndroidUtils.ready = true;
		if( C2DMAndroidUtils.pushEnabled )
			C2DMAndroidUtils.pushEnabled = false;
		super.onResume();
		// The wake lock is static, so it is created once per process and acquired again on every
		// resume. onPause and Exit release it.
		if (wakeLock == null) {
	          PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	          wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GAME_PowerLock");
	        }

	        if ((!wakeLock.isHeld()))
	          wakeLock.acquire();
		
		try
		{
			// If the setting cannot be read, the exception is printed and isScreenLocked keeps its
			// previous value.
			isScreenLocked = (0 == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		}
		catch (Exception e) {e.printStackTrace();}
		       
        // INITIAL either loads the native libraries and waits in READY_TO_START, or initializes
        // at once when launchInstaller() returns false. READY_TO_START initializes only after
        // GameInstaller.sbStarted is set. After that, on API 14+, the native side is resumed here
        // only if the window already has focus; otherwise onWindowFocusChanged resumes it.
        switch (state)
        {
            case INITIAL:
                if (launchInstaller())
                {
                    // Both native libraries are loaded before librariesLoaded is set; a load
                    // failure throws out of onResume before the state advances.
                    System.loadLibrary("ModernCombat3");
                    System.loadLibrary("StormGLOFT");
                    librariesLoaded = true;
                    state = TypeState.READY_TO_START;
                } else
                {
                    initialize();
                }
                break;

            case READY_TO_START:
                if (GameInstaller.sbStarted)
                    initialize();
                break;

            default:
                if (android.os.Build.VERSION.SDK_INT >= 14 && hasFocus)
                {
                    resumeGame();
                }
                break;
        }
	}
	
	@Override
	public final void logDualScreenSetting()
	{
		nativeSetUpdateDongleOptions();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
    {
		// The hasFocus update at the end is also skipped here, so a focus change during a volume
		// or back press is not recorded.
		if( volumeKeyPressed )
			return;
		
		if (hasWindowFocus)
        {
            // Resumes only after onCreate has run and the library is initialized; losing focus
            // pauses under the same condition onPause uses.
            if (GloftM3SS.isCreated && libraryInitialized)
                resumeGame();
        }
        else if (libraryInitialized && (isLoading() || android.os.Build.VERSION.SDK_INT >= 14)) {
            GloftM3SS.pauseGame();
        }
		hasFocus = hasWindowFocus;
    }
	
	public static void showloading(int value)
	{
		if ((instance2 == null) || (instance2.viewHandler == null)) return;
		// For example, showloading(0) places the loading view at the bottom right. Setting
		// isLoadingShown blocks the key handlers until hideloading clears it.
		if (value == 1)
			loadingGravity = Gravity.CENTER;
		else
			loadingGravity = Gravity.BOTTOM | Gravity.RIGHT;
		instance2.viewHandler.sendEmptyMessage(0);
	
		isLoadingShown = true;
	}
	
	public static boolean useGeneration0()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		if( manufacturer.toLowerCase().contains( "motorola" ) )
			return model.contains( "cdma_shadow" );
		if( manufacturer.contains( "LGE" ) )
			return model.contains( "thunderg" );
			
		return false;
	}
	
	public static boolean useGeneration1()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		// Checks four Samsung device codes, the last one matched without regard to case; any other
		// device falls through to an exact manufacturer match with three model prefixes.
		if( manufacturer.toLowerCase().contains( "samsung" ) )
		{
			if (model.contains("I9000")) return true;
			if (model.contains("T959"))  return true;
			if (model.contains("galaxysmtd"))  return true;
			if (model.toLowerCase().contains("m110s")) return true;
		}
		return manufacturer.equals( "Sony Ericsson" ) && (model.startsWith( "R800" ) || model.startsWith( "SO-01D" ) || model.startsWith( "MT15i" ));
	}
	
	public static boolean useGeneration2()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.DEVICE;
		// Only the one device code matched under this manufacturer returns true; every other
		// device returns false.
		if( manufacturer.toLowerCase().contains( "samsung" ) )
			return model.contains( "crespo" );
			
		return false;
	}
	
	public static boolean usePantechDual()
	{
		return false;
	}
}
