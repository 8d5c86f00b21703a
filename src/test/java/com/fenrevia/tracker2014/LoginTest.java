/*
 * Checks the login screen against host.server. Each test starts a fresh AppHost and closes it
 * afterwards. dialogAfterLogin logs in, waits up to 20 s for an AlertDialog and returns its
 * message. The tests then check whether a ListActivity or the IMEI manager was started.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fenrevia.service.MainService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in and waits for the dialog the login ends in; returns its message. */
	private String dialogAfterLogin(String user, String password) throws Exception {
		host.login(user, password);
		// Waits for any AlertDialog, so the message returned is that of the newest one.
		host.waitFor("a dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginOpensTheMainScreenWithTheAccountsTrackers() throws Exception {
		LoginActivity login = host.login("demo", "demo1234");
		host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
		// A successful login finishes the login screen as well as opening the list.
		assertTrue(login.isFinishing());
		List<String> imeis = new ArrayList<String>();
		for (GpsTracker tracker : MainService.trackers) {
			imeis.add(tracker.imei);
		}
		// Sets are compared because only the IMEIs matter, not their order.
		assertEquals(new HashSet<String>(host.server.getImeis("demo")), new HashSet<String>(imeis));
	}

	@Test
	public void wrongPasswordShowsTheBadLoginDialog() throws Exception {
		assertEquals(AppHost.app().getString(R.string.err_bad_login), dialogAfterLogin("demo", "wrong"));
		// Running the host for a while shows that no list screen opens late after the error
		// dialog.
		host.run(300);
		assertNull(host.last(ListActivity.class));
	}

	@Test
	public void serverThatDoesNotAnswerShowsTheConnectionError() throws Exception {
		host.server.stop();
		// With the server stopped, the login must end in the connection-timeout message.
		assertEquals(AppHost.app().getString(R.string.err_conn_timeout), dialogAfterLogin("demo", "demo1234"));
		assertNull(host.last(ListActivity.class));
	}

	@Test
	public void accountWithoutTrackersOffersTheImeiManager() throws Exception {
		assertEquals(AppHost.app().getString(R.string.errRetryMessage), dialogAfterLogin("empty", "empty1234"));
		// The positive button of the retry dialog must open the IMEI manager for an account that
		// has no trackers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
		assertNotNull(host.last(MgrImeiActivity.class));
	}
}
