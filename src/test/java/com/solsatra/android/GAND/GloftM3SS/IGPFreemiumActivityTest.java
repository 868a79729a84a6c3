/*
 * Drives IGPFreemiumActivity under Robolectric the way the game opens it: create GloftM3SS, call
 * GL2JNILib.openIGP with a language index, then start whatever activity that queued. Each test
 * then works the activity's WebView client, key and touch events and telephony state. open() keeps
 * the activity, its root layout and the WebView in fields for the test methods. The layout is read
 * by position: the background at child 0, the WebView at 1 and the close button at 2. The static
 * flags isShowing, windowFocused and focusState are checked after closing, focus changes and
 * call-state changes.
 */
package com.solsatra.android.GAND.GloftM3SS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import com.solsatra.glf.GL2JNILib;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IGPFreemiumActivityTest
{
	IGPFreemiumActivity igp;
	ViewGroup root;
	WebView web;

	/**
	 * The intent is taken from the game's shadow, so openIGP has to start the activity from that
	 * game. setup() then runs the lifecycle through resume, so the WebView's first URL is already
	 * loaded when the tests read it.
	 */
	void open(int lang)
	{
		GloftM3SS game = Robolectric.buildActivity(GloftM3SS.class).create().get();
		GL2JNILib.openIGP(lang);
		igp = Robolectric.buildActivity(IGPFreemiumActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The first child of android.R.id.content is the activity's own root layout. If the child
		// order changes, the casts and indexes used in every test break.
		root = (ViewGroup) ((ViewGroup) igp.findViewById(android.R.id.content)).getChildAt(0);
		web = (WebView) root.getChildAt(1);
	}

	void back()
	{
		// A single ACTION_UP back key, with no DOWN before it, is all these tests send to trigger
		// the activity's back handling.
		igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void opensTemplateUrlForLanguageWithItsLayout()
	{
		// Index 9 selects Russian: the URL carries lg=RU and the background is the Russian
		// drawable. The country part comes from the JVM default locale, so the prefix follows the
		// machine that runs the tests. The udid value between the prefix and the tail is not
		// checked.
		open(9);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://ads.studio.example/redir/freemium/hdfreemium.php?from=M3SS&country=" + Locale.getDefault().getCountry() + "&lg=RU&udid="));
		assertTrue(url, url.endsWith("&ver=1.1.7g&d=robolectric_robolectric&f=15&game_ver=1.1.7g&width=290"));
		assertEquals(R.drawable.igp_bg_russian, shadowOf(root.getChildAt(0).getBackground()).getCreatedFromResId());
		assertTrue(root.getChildAt(2) instanceof ImageButton);
		assertTrue(IGPFreemiumActivity.isShowing);
		// A negative index falls back to English.
		open(-4);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&lg=EN&"));
	}

	@Test
	public void backStepsBackInPageThenCloses()
	{
		open(0);
		ShadowWebView sw = shadowOf(web);
		// Two pushed entries give the WebView a back history. No page really loads under
		// Robolectric, so onPageFinished is called by hand before each back to report the current
		// page.
		sw.pushEntryToHistory("http://a.example/");
		sw.pushEntryToHistory("http://b.example/");
		web.getWebViewClient().onPageFinished(web, "http://b.example/");
		back();
		// With history to go back to, back calls goBack once and leaves the activity open.
		assertEquals(1, sw.getGoBackInvocations());
		assertFalse(igp.isFinishing());
		web.getWebViewClient().onPageFinished(web, "http://a.example/");
		// After the first page is reported, back finishes the activity and clears isShowing.
		back();
		assertTrue(igp.isFinishing());
		assertFalse(IGPFreemiumActivity.isShowing);
	}

	@Test
	public void closeButtonClosesOnRelease()
	{
		open(0);
		ImageButton close = (ImageButton) root.getChildAt(2);
		// Closing happens on release: ACTION_DOWN alone leaves the activity running, and the
		// ACTION_UP that follows finishes it.
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(igp.isFinishing());
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(igp.isFinishing());
	}

	@Test
	public void callSendsScreenToBackUntilIdle()
	{
		open(0);
		TelephonyManager tm = igp.getSystemService(TelephonyManager.class);
		// If the phone is ringing when focus returns, the task is moved to the back.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		igp.onWindowFocusChanged(true);
		assertTrue(shadowOf(igp).isTaskMovedToBack());
		// Once the call is idle, losing focus and then regaining it leaves windowFocused true.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		igp.onWindowFocusChanged(false);
		igp.onWindowFocusChanged(true);
		assertTrue(IGPFreemiumActivity.windowFocused);
		// Going off-hook while focus is held gives focusState 2.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(2, IGPFreemiumActivity.focusState);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}

	@Test
	public void linksGoWhereTheyBelong()
	{
		open(0);
		// All four kinds are handed off: the redirect prefix, the game-info URL, a market: link
		// and a store web link. For each, shouldOverrideUrlLoading returns true and an ACTION_VIEW
		// intent with the unchanged URL is started.
		String[] outside = {IGPFreemiumActivity.redirectUrlPrefix + "M3SS", IGPFreemiumActivity.gameInfoUrl + "&g=1", "market://details?id=x", "https://play.google.com/store/apps/details?id=x"};
		for (String u : outside)
		{
			assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, u));
			Intent i = shadowOf(igp).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(u, i.getDataString());
		}
		// A vnd.youtube: link is rewritten into a web watch URL with the same video id before it
		// is opened.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "vnd.youtube:abc");
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(igp).getNextStartedActivity().getDataString());
		// Any other http URL stays in the WebView: it is loaded there and no activity is started.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.studio.example/next");
		assertEquals("http://ads.studio.example/next", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(igp).getNextStartedActivity());
		assertFalse(igp.isFinishing());
		// The signal-back URL finishes the activity, just as back does on the first page.
		web.getWebViewClient().shouldOverrideUrlLoading(web, IGPFreemiumActivity.signalBackUrl);
		assertTrue(igp.isFinishing());
	}
}
