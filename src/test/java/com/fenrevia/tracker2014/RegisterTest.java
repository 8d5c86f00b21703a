/*
 * Starts the sign-up activity directly and checks that its WebView loads the register page of the
 * server AppHost holds, with JavaScript on and a script interface named HTMLOUT.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web sign-up page, started as the host starts the activity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Test
	public void registerPageComesFromTheServerSettingWithItsScriptInterface() throws Exception {
		AppHost host = new AppHost();
		try {
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			WebView web = (WebView) register.findViewById(R.id.activity_register_webview_main);
			// The expected address is the server's base URL followed by /Account/Register.
			String page = host.server.getBaseUrl() + "/Account/Register";
			assertEquals(page, shadowOf(web).getLastLoadedUrl());
			assertTrue(web.getSettings().getJavaScriptEnabled());
			assertNotNull(shadowOf(web).getJavascriptInterface("HTMLOUT"));
		} finally {
			// Closed in finally so that a failed assertion still releases the host.
			host.close();
		}
	}
}
