package com.solsatra.android.GAND.GloftM3SS;

import android.webkit.WebViewClient;

// SKELETON: to be written (issue 6)
final class AdWebViewClient extends WebViewClient
{
	AdWebViewClient(IGPFreemiumActivity a) {}
}
