/*
 * Checks how GpsTracker.updateLocation turns a raw report into the shown time and position.
 * report() builds a tracker with a raw time, degree-minute coordinates and a GPS status, and each
 * test sets MainService.timezone first, since the conversion reads that static state. The
 * cell-fallback tests start an AppHost, optionally fed a cell table, and close it in finally.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;

import com.fenrevia.service.MainService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which a report becomes the time and position the screens show. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {
	private static GpsTracker report(String time, String latitude, String longitude, String gpsStatus) {
		// Locale is static shared state, so it is reset for every report built here.
		MainService.locale = Locale.ENGLISH;
		GpsTracker tracker = new GpsTracker(AppHost.app(), "353816053101343");
		tracker.gpsTime = time;
		tracker.latitudeRaw = latitude;
		tracker.longitudeRaw = longitude;
		tracker.gpsStatus = gpsStatus;
		return tracker;
	}

	@Test
	public void southAndWestAreNegativeAndTheTimeIsShownInTheChosenZone() {
		MainService.timezone = "GMT+10:00";
		GpsTracker tracker = report("2014-03-05T23:10:00", "3352.1234S", "15112.5678W", "2");
		GpsTracker.updateLocation(tracker);
		// Worked example: 23:10 at UTC plus 10 hours is 09:10 on the next day. 3352.1234S is 33 +
		// 52.1234/60 = 33.868723, negative because it is south. 15112.5678W is 151 + 12.5678/60 =
		// 151.209463, negative because it is west.
		assertEquals("2014/03/06 09:10:00", tracker.gpsTime);
		assertEquals(-33.868723, tracker.locationLatLng.latitude, 1e-9);
		assertEquals(-151.209463, tracker.locationLatLng.longitude, 1e-9);
	}

	@Test
	public void aReportWithoutFixKeepsItsPositionWhenTheCellIsNearOrUnknown() throws Exception {
		MainService.timezone = "GMT+08:00";
		String cells = "cell 1D2 2D3A 1F2B 25.040500 121.589300\n"; // about 80 m from the report
		// This host reads its cell table from the given stream: one cell with the given codes and
		// a position.
		AppHost host = new AppHost(new ByteArrayInputStream(cells.getBytes(StandardCharsets.UTF_8)));
		try {
			// One LAC matches the table's cell and one is not in it. With either, the report's own
			// position must stay at 25 + 2.3855/60 = 25.039758 and 121 + 35.3588/60 = 121.589313.
			for (String lac : new String[] {"2D3A", "1234"}) {
				GpsTracker tracker = report("2014-03-05T01:15:00", "2502.3855N", "12135.3588E", "1");
				tracker.mcc = "1D2";
				tracker.lacCode = lac;
				tracker.cellId = "1F2B";
				GpsTracker.updateLocation(tracker);
				assertEquals(lac, 25.039758, tracker.locationLatLng.latitude, 1e-9);
				assertEquals(lac, 121.589313, tracker.locationLatLng.longitude, 1e-9);
			}
		} finally {
			host.close();
		}
	}

	@Test
	public void aReportWithEmptyCoordinatesTakesTheCellsPosition() throws Exception {
		MainService.timezone = "GMT+08:00";
		AppHost host = new AppHost();
		try {
			// Empty coordinates with status "0" leave no position of the report's own, so the
			// cell's position from the default AppHost data must be used.
			GpsTracker tracker = report("2014-03-05T12:20:00", "", "", "0");
			tracker.mcc = "1D2";
			tracker.lacCode = "2D3A";
			tracker.cellId = "1F2B";
			GpsTracker.updateLocation(tracker);
			assertEquals(25.0356, tracker.locationLatLng.latitude, 1e-9);
			assertEquals(121.57, tracker.locationLatLng.longitude, 1e-9);
		} finally {
			host.close();
		}
	}
}
