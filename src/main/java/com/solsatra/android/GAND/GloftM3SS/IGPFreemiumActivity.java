/*
 * Shows a full-screen promotional web page over the game: onCreate reads language, orientation and
 * game code from the launching intent, builds a RelativeLayout holding a localized background, a
 * WebView and a close button, and open() fills a URL template with locale and device values and
 * loads it. Every size is scaled from an 800x480 landscape or 480x800 portrait reference layout to
 * the real display. The static flags isShowing, canGoBackInWeb, windowFocused and focusState stay
 * readable outside the instance. A call-state listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.solsatra.android.GAND.GloftM3SS;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftM3SS.GLUtils.Device;
import com.solsatra.android.GAND.GloftM3SS.GLUtils.SUtils;

import java.util.List;
import java.util.Locale;

public class IGPFreemiumActivity extends Activity
{
	/**
	 * Set true at the end of onCreate and cleared by closeActivity.
	 */
	public static boolean isShowing = false;
	/**
	 * Decides in onKeyUp whether Back steps back in the WebView history or closes the activity;
	 * nothing in this class sets it.
	 */
	public static boolean canGoBackInWeb = false;
	/**
	 * Used as the language when the intent carries no extras; open() stores the chosen index here
	 * and uses it to index languageCodes and the background arrays.
	 */
	public static int languageIndex = 0;
	public static boolean windowFocused = false;
	
	private static TelephonyManager mTelephonyMgr = null;
	/**
	 * Defaults only; onCreate overwrites both with the display size before open() scales from
	 * them.
	 */
	private static int displayWidth = 800;
	private static int displayHeight = 480;
	/**
	 * open() swaps each placeholder with String.replace, which replaces every occurrence, so both
	 * "ver" and "game_ver" get the same version string.
	 */
	private static String FREEMIUM_URL_TEMPLATE = "http://ads.studio.example/redir/freemium/hdfreemium.php?from=GAME_CODE&country=COUNTRY_DETECTED&lg=LANG&udid=UDIDPHONE&ver=VERSION&d=DEVICE&f=FIRMWARE&game_ver=VERSION";
	private static String currentUrl = "";
	private static float scaleX, scaleY;

	public static String signalBackUrl = "http://signal-back.com";
	public static String gameInfoUrl = "http://ads.studio.example/redir/android/index.php?page=gameinformation";
	public static String redirectUrlPrefix = "http://ads.studio.example/redir/?from=";
	
	/**
	 * Ten entries in the same language order as languageCodes and both background arrays.
	 */
	public static int[] textIds = {R.string.igp_body_english, R.string.igp_body_french, R.string.igp_body_german, R.string.igp_body_italian, R.string.igp_body_spanish, R.string.igp_body_japanese, R.string.igp_body_korean, R.string.igp_body_chinese, R.string.igp_body_portuguese, R.string.igp_body_russian};
		
	private static int[] landscapeBackgrounds = {
		R.drawable.igp_bg_english,
		R.drawable.igp_bg_french,
		R.drawable.igp_bg_german,
		R.drawable.igp_bg_italian,
		R.drawable.igp_bg_spanish,
		R.drawable.igp_bg_japanese,
		R.drawable.igp_bg_korean,
		R.drawable.igp_bg_chinese,
		R.drawable.igp_bg_portuguese,
		R.drawable.igp_bg_russian
	};
	
	private static int[] portraitBackgrounds = {
		R.drawable.igp_bg_english_portrait,
		R.drawable.igp_bg_french_portrait,
		R.drawable.igp_bg_german_portrait,
		R.drawable.igp_bg_italian_portrait,
		R.drawable.igp_bg_spanish_portrait,
		R.drawable.igp_bg_japanese_portrait,
		R.drawable.igp_bg_korean_portrait,
		R.drawable.igp_bg_chinese_portrait,
		R.drawable.igp_bg_portuguese_portrait,
		R.drawable.igp_bg_russian_portrait
	};
	
	/**
	 * Index 0 to 9 selects the "lg" URL value and the matching background image.
	 */
	private static String[] languageCodes = {"EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU"};
	
	private static WebView webView;
	private static RelativeLayout rootLayout;
	private static RelativeLayout backgroundLayout;
	private static ImageButton closeButton;
	private boolean isPortrait = false;
	private Display display;
	
	/**
	 * Registers the activity with SUtils at construction, before onCreate runs.
	 */
	public IGPFreemiumActivity()
	{
		SUtils.setContext(this);
	}
	
	public static native void nativeInit();

	public void onCreate(Bundle savedInstanceState)
	{
		String gameCode = "TEST";
		int lang = 0;
			
		super.onCreate(savedInstanceState);
				
		// close immediately when the game activity is gone
		if(GloftM3SS.instance2 == null)
		{
			closeActivity();
			return;
		}		
				
		WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		
		// get screen size / orientation
		Intent intent = getIntent(); 
		if(intent.getExtras() != null) {
			lang = intent.getExtras().getInt("language");
			// An out-of-range language falls back to index 0, the English entries.
			if(lang < 0 || lang > 9)
				lang = 0;
			// check orientation
			isPortrait = intent.getExtras().getBoolean("isPortrait");
			gameCode = intent.getExtras().getString("gamecode");
			// A missing "gamecode" extra gives "M3SS"; with no extras at all the value stays
			// "TEST".
			if(gameCode == null)
				gameCode = "M3SS";
				
			if(isPortrait)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				displayHeight = display.getHeight();
				displayWidth = display.getWidth();
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				displayHeight = display.getHeight(); 
				displayWidth = display.getWidth();
			}
		} else {
			lang = IGPFreemiumActivity.languageIndex;
			isPortrait = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			displayHeight = display.getHeight(); 
			displayWidth = display.getWidth();
		}
		
		// Start reading incomming calls
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		// The field phoneStateListener is declared further down, but field initializers run at
		// construction, so it is already set here.
		mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);	
		
		// make layout
		rootLayout = new RelativeLayout(this);

		// make web view
		webView = new WebView(this);

		// make background image view
		backgroundLayout = new RelativeLayout(this);

		// make close button image view
		closeButton = new ImageButton(this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// The client gets this activity so it can act on it while pages load.
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// The root is attached first; open() then adds the background, WebView and button to it.
		setContentView(rootLayout);
		
		if(lang < 0 || lang > languageCodes.length)
			lang = 0;
		
		open(lang, gameCode);

		IGPFreemiumActivity.isShowing = true;
	}
	
	/**
	 * Created with the instance so onCreate can register it and onDestroy can unregister the same
	 * object.
	 */
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
	
	protected void onResume() {
		super.onResume();
		
		// focusState 2 sends the task to the background on resume; nothing in this class assigns
		// focusState.
		if(focusState == 2)
		{
			moveTaskToBack(true);
		}
	}
	
	protected void onStart() {  
		super.onStart();  
	}
	
	protected void onPause() {  
		super.onPause();
	}
	
	protected void onStop() {  
		super.onStop();  
	}

	protected void onDestroy() 
	{ 
	      super.onDestroy();  
	      // Listener removal errors are ignored so destruction always completes.
	      try{ 
	          // Stop reading incomming calls 
	          if(mTelephonyMgr != null) 
	              mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
	                  mTelephonyMgr= null; 
	      }catch (Exception e) { 
	      } 
	}
	
	static boolean lastClose = false;
	/**
	 * Read by onResume and onWindowFocusChanged; 2 makes both push the task back.
	 */
	static int focusState = 0;
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// When focus returns with focusState 2, windowFocused is left unchanged.
		if(hasFocus && focusState == 2)
			moveTaskToBack(true);
		else
			windowFocused = hasFocus;
	}
	
	private void open(int lang, String gameCode)
	{
		IGPFreemiumActivity.windowFocused = true;
		IGPFreemiumActivity.languageIndex = lang;

		getSystemService(TELEPHONY_SERVICE);
		String device_id = Device.getDeviceId();
		String country = Locale.getDefault().getCountry();
		String part1 = Build.MANUFACTURER;
		String part2 = Build.MODEL;
		String device = part1 + "_" + part2;
		String osVer = Build.VERSION.RELEASE;
		// The final replaceAll removes spaces from the whole URL, so a manufacturer "Ab Cd" with
		// model "X 1" is sent as d=AbCd_X1.
		currentUrl = IGPFreemiumActivity.FREEMIUM_URL_TEMPLATE.replace("LANG", languageCodes[IGPFreemiumActivity.languageIndex]).replace("GAME_CODE", gameCode).replace("COUNTRY_DETECTED", country).replace("UDIDPHONE", device_id).replace("DEVICE", device).replace("FIRMWARE", osVer).replace("VERSION", "1.1.7g").replaceAll(" ", "");
		
		// API levels 11 and 12 lose 48 pixels of height, and Kindle devices (matched
		// case-insensitively in manufacturer_model) lose 20, before scaling.
		if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12)
			displayHeight -= 48;
		else
		{
			if (device.toLowerCase().contains("kindle"))
				displayHeight -= 20;
		}
		
		// For a 1280x720 landscape display, scaleX = 1280/800 = 1.6 and scaleY = 720/480 = 1.5.
		scaleX = displayWidth / (isPortrait ? 480.0f : 800.0f);
		scaleY = displayHeight / (isPortrait ? 800.0f : 480.0f);

		// show popup background
		if(isPortrait)
			backgroundLayout.setBackgroundResource(portraitBackgrounds[IGPFreemiumActivity.languageIndex]);
		else
			backgroundLayout.setBackgroundResource(landscapeBackgrounds[IGPFreemiumActivity.languageIndex]);
		// The background is 40 reference pixels smaller each way and centered: at 1280x720 that is
		// 1280-64 by 720-60, or 1216x660.
		int bgWidthSubstract = (int)(40 * scaleX);
		int bgHeightSubstract = (int)(40 * scaleY);
		RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(displayWidth - bgWidthSubstract, displayHeight- bgHeightSubstract);
		bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(backgroundLayout, bgLayoutParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, displayHeight);
		
		// Insets in reference pixels are left 48, right 28, top 90 (100 in portrait) and bottom 35
		// (38 in portrait); they are applied both as WebView padding and as layout margins.
		int left = (int)(48.0f * scaleX);
		int top = (int)(((isPortrait ? 10 : 0) + 90) * scaleY);
		int right = (int)(28.0f * scaleX); 
		int bottom = (int)(((isPortrait ? 3 : 0) + 35) * scaleY);
		
		webView.setPadding(left, top, right, bottom);
		
		params.setMargins(left, top, right, bottom);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout.addView(webView, params);
		
		// Usable width is the display minus the left and right insets: 1280 - 76 - 44 = 1160,
		// appended as "&width=1160".
		int textWidth = displayWidth - (int)(48 * scaleX) - (int)(28 * scaleX);
		currentUrl = currentUrl + ("&width=" + textWidth);
		// set close button layout
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageResource(R.drawable.ads_close);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setPadding(0,0,0,0);
		closeButton.setOnTouchListener(new ButtonTouchListener(this));
		
		// The button is 65x58 reference pixels in landscape and 52x50 in portrait, pinned
		// top-right with a top margin of 25 (33 in portrait) and a right margin of 30 (27 in
		// portrait).
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int)((52 + (isPortrait ? 0 : 13)) * scaleX), (int)((50 + (isPortrait ? 0 : 8)) * scaleY));
		buttonParams.setMargins((int)(0 * scaleX), (int)((25 + (isPortrait ? 8 : 0)) * scaleY), (int)((27 + (isPortrait ? 0 : 3)) * scaleX), (int)(0 * scaleY));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rootLayout.addView(closeButton, buttonParams);

		// Loading waits until the width parameter has been appended to currentUrl.
		webView.loadUrl(currentUrl);
	}
	
	
	void openVideoLink(String link)
	{
		// If no installed activity can handle the link, it is rebuilt as a YouTube watch URL by
		// removing the "vnd.youtube:" prefix, so "vnd.youtube:abc" opens watch?v=abc.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		// fall back to the YouTube web page when no app handles the link
		if (list.size() == 0) 
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + link.replace("vnd.youtube:", "")));
		
		startActivity(i);
	}

	/**
	 * @param event keyboard event
	 * @return whether the event was consumed
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Tracking the Menu key-down is required for onKeyLongPress to be called for it; other
		// keys are left unhandled.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			event.startTracking();
			return true;
		}
		return false;
	}

	/**
	 * Returns false for a Menu long press and reports every other long press as handled.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			return false;
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back is acted on at key-up, either stepping back in the page history or closing the
		// popup.
		case KeyEvent.KEYCODE_BACK:
			if(IGPFreemiumActivity.canGoBackInWeb) {
				webView.goBack();
			} else {
				closeActivity();
			}
			return false;
		}
		return true;
	}


	/**
	 * Clears isShowing before finishing; onCreate also calls this to quit early when the game
	 * activity instance is null.
	 */
	public final void closeActivity() {
		try {
			IGPFreemiumActivity.isShowing = false;
			this.finish();
		}
		catch(Exception e) {
		}
	}
}
