/*
 * Navigation hook for the app's WebViews: loadUrl is called on the same view for each link, and
 * returning true reports the navigation as handled.
 */
package com.talvavik.kieselapp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a tapped link in the same WebView instead of leaving the app.
 */
public class mfWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
