/*
 * Opens the server's registration page in a WebView after clearing all stored cookies. The URL is
 * the ServerUrl preference, or its default, followed by /Account/Register. JavaScript is enabled,
 * RegisterHelper is exposed to page scripts as HTMLOUT, and RegisterWebViewClient handles page
 * events.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class RegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		String registerUrl = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("ServerUrl", "http://203.0.113.10") + "/Account/Register";
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager
				.getCookie(registerUrl);
		if (cookie != null) {
			Log.d("!!", "cookie present");
		}
		// Clearing cookies makes the page load without any earlier session; the getCookie calls
		// around it only log whether a cookie existed.
		cookieManager.removeAllCookie();
		cookie = cookieManager
				.getCookie(registerUrl);
		if (cookie != null) {
			Log.d("!!", "cookie present");
		}

		final WebView webview = (WebView) findViewById(R.id.activity_register_webview_main);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new RegisterHelper(this), "HTMLOUT");
		webview.setWebViewClient(new RegisterWebViewClient(this, webview));
		webview.loadUrl(registerUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
