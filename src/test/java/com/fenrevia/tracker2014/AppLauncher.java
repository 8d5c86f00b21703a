package com.fenrevia.tracker2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not part of the test run: runs the app in Robolectric from the
 * manifest's launcher activity against the tracking-server stand-in and writes pictures of the
 * screens under target/screens. With -Dlogin=user:password it also logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * Runs only when asked for by name. The pictures and the printed tracker lines are its only
	 * output, and it asserts nothing.
	 */
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		try {
			Activity first = host.launch();
			host.run(500);
			System.out.println("screen: " + AppHost.picture(first.getWindow().getDecorView(), "start"));
			// The limit of 2 keeps any later ':' inside the password. A value without ':' skips
			// the login and takes only the start picture.
			String login = System.getProperty("login", "");
			if (login.contains(":")) {
				String[] parts = login.split(":", 2);
				LoginActivity.usernameField.setText(parts[0]);
				LoginActivity.passwordField.setText(parts[1]);
				first.findViewById(R.id.sign_up).performClick();
				host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
				host.waitTimed("the first refresh round", 20000, () -> !ListActivity.loadingDialog.isShowing());
				for (GpsTracker t : com.fenrevia.service.MainService.trackers) {
					// The address's CRLF becomes a space so each tracker prints on one line.
					System.out.println("tracker " + t.imei + " (" + t.label + "): " + t.gpsTime + ", " + t.locationLatLng.latitude + " "
							+ t.locationLatLng.longitude + ", " + t.voltage + " V, battery " + t.battery + ", " + t.address.replace("\r\n", " "));
				}
				// the app's one-second timers run on the looper's clock, which moves only when told
				for (long t = 0; t < Long.getLong("wait", 3000L); t += 250) {
					// Each step moves the looper clock 250 ms and then runs the host for 250 ms.
					// The default wait of 3000 ms gives 12 steps.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
					host.run(250);
				}
				ListActivity main = host.last(ListActivity.class);
				System.out.println("screen: " + AppHost.picture(main.getWindow().getDecorView(), "main"));
			}
		} finally {
			// In finally so the host is closed even when a wait throws.
			host.close();
		}
	}
}
