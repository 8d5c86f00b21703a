/*
 * Logs in as the demo account, waits for the main screen and for the end of a refresh round, then
 * checks two trackers in the static MainService.trackers and the main screen's list. setUp saves
 * the Timezone setting as GMT+08:00 before login, and the gpsTime strings expected below assume
 * that setting.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.ListView;

import com.fenrevia.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: the refresh round fills the trackers from the server and the main screen picks it up. */
@RunWith(RobolectricTestRunner.class)
public class RefreshCycleTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		AppHost.app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("Timezone", "GMT+08:00").commit();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Searches MainService.trackers by IMEI, one entry at a time; a missing tracker fails the test
	 * with an AssertionError that names the IMEI.
	 */
	static GpsTracker tracker(String imei) {
		for (GpsTracker t : MainService.trackers) {
			if (t.imei.equals(imei)) {
				return t;
			}
		}
		throw new AssertionError("no tracker " + imei);
	}

	@Test
	public void oneRoundFillsEveryTrackerAndTheMainScreen() throws Exception {
		host.login("demo", "demo1234");
		host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
		// the main screen's poll picks up the finished round
		host.waitTimed("a refresh round", 20000, () -> !ListActivity.loadingDialog.isShowing());
		GpsTracker a = tracker("353816053101343");
		assertEquals("2014/03/06 10:30:00", a.gpsTime);
		// Positions are compared to within 1e-6 degrees, which is about 0.11 m of latitude.
		assertEquals(25.033127, a.locationLatLng.latitude, 1e-6);
		assertEquals(121.557612, a.locationLatLng.longitude, 1e-6);
		assertEquals("3.88", a.voltage);
		GpsTracker b = tracker("353816053101350");
		assertEquals("2014/03/05 20:20:00", b.gpsTime);
		assertEquals("3.62", b.voltage);
		// no fix: the cell lookup's position, more than 300 m from the reported one
		assertEquals(25.04776, b.locationLatLng.latitude, 1e-5);
		assertEquals(121.51705, b.locationLatLng.longitude, 1e-5);
		ListActivity main = host.last(ListActivity.class);
		ListView drawer = (ListView) main.findViewById(2131558502);
		// One entry for each of the demo account's two trackers.
		assertEquals(2, drawer.getAdapter().getCount());
		assertFalse(MainService.trackerDone);
	}
}
