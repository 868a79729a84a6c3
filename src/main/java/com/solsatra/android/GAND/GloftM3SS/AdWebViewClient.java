package com.solsatra.android.GAND.GloftM3SS;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The promotion screen's web client: keeps IGPFreemiumActivity.canGoBackInWeb current, closes the
 * screen on the signal-back link, opens links that leave the promotion (redirects, game info, store)
 * outside it, hands video links to openVideoLink and loads every other page in the view.
 */
final class AdWebViewClient extends WebViewClient
{
	private IGPFreemiumActivity activity;
	
	AdWebViewClient(IGPFreemiumActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		IGPFreemiumActivity.canGoBackInWeb = view.canGoBack();
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith(IGPFreemiumActivity.signalBackUrl))
			activity.closeActivity();
		else if (url.startsWith(IGPFreemiumActivity.redirectUrlPrefix) || url.startsWith(IGPFreemiumActivity.gameInfoUrl) || url.startsWith("market:") || url.contains("play.google.com/store"))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		else if (url.startsWith("vnd.youtube:"))
			activity.openVideoLink(url);
		else
			view.loadUrl(url);
		return true;
	}
}
