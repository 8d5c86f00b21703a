package com.fenrevia.tracker2014;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the sign-up pages and their links inside the activity's WebView.
 */
final class RegisterWebViewClient extends WebViewClient {

	/**
	 * Keeps neither argument; the client holds no reference to the activity or the view.
	 */
	RegisterWebViewClient(RegisterActivity activity, WebView webView) {
	}
}
