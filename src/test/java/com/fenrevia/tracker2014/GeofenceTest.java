/*
 * Checks the geofence tab for one tracker at a time. open() logs in, waits until the map markers
 * exist, taps a drawer row and touches TabImage3, then steps the host. The tests press the primary
 * and secondary buttons and read button visibility, status texts and the settings that host.server
 * stores. Row 0's tracker accepts fence orders and row 1's refuses them. Each test builds its own
 * AppHost in start() and closes it afterwards.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tab 3: the selected tracker's geofence, deleted and set through the stand-in's SFS orders. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
	static final String IMEI = "353816053101343";
	AppHost host;
	ListActivity main;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	/** Logs in, selects the tracker's row and presses the geofence tab. */
	void open(int row) throws Exception {
		host.login("demo", "demo1234");
		// Waiting for gmsMarkers ensures the first refresh is done before a row is tapped.
		host.waitTicking("the trackers on the map", 20000, 200, () -> host.last(ListActivity.class) != null && ListActivity.gmsMarkers != null);
		main = host.last(ListActivity.class);
		((ListView) main.findViewById(2131558502)).performItemClick(null, row, row);
		host.step();
		View tab = main.findViewById(R.id.TabImage3);
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.step();
	}

	@After
	public void close() {
		host.close();
	}


	View view(int id) {
		return main.findViewById(id);
	}

	@Test
	public void fenceIsDeletedAndSet() throws Exception {
		open(0);
		// A visible secondary button means the tracker has a fence. Deleting it must make the
		// server's range "00000" and bring back the primary button.
		assertEquals(View.VISIBLE, view(R.id.geofence_secondary_button).getVisibility());
		view(R.id.geofence_secondary_button).performClick();
		host.waitTicking("the fence deleted", 20000, 200, () -> view(R.id.geofence_primary_button).getVisibility() == View.VISIBLE);
		assertEquals("00000", host.server.getSettings(IMEI).get("GeofenceRange"));
		// The camera target fixes the fence centre that is sent, which the coordinate checks below
		// expect.
		ListActivity.gmsMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(25.05, 121.55), 15.0F));
		// The first press starts placing the fence and the second sends the order.
		view(R.id.geofence_primary_button).performClick();
		view(R.id.geofence_primary_button).performClick();
		host.waitTicking("the fence set", 20000, 200, () -> view(R.id.geofence_secondary_button).getVisibility() == View.VISIBLE);
		Map<String, String> fence = host.server.getSettings(IMEI);
		assertEquals("25.050000", fence.get("GeofenceLatitude"));
		assertEquals("121.550000", fence.get("GeofenceLongitude"));
		// The radius text starts with the server's range parsed as an int, so leading zeros are
		// dropped, followed by CR LF.
		assertTrue(text(R.id.geofence_radius_text).startsWith(Integer.parseInt(fence.get("GeofenceRange")) + "\r\n"));
		assertEquals("25.05, 121.55", text(R.id.geofence_coordinates_text));
	}

	@Test
	public void baiduProviderLocatesTheFenceOnTheBaiduMap() throws Exception {
		// The provider is stored as 0 before the login, so the screen built for this test uses the
		// Baidu map.
		AppHost.app().getSharedPreferences("MyPrefsFile", 0).edit().putInt("mMapProvider", 0).commit();
		open(1);
		view(R.id.geofence_primary_button).performClick();
		String radius = text(R.id.geofence_radius_text).split("\r\n")[0];
		Circle fence = null;
		// Reads the Baidu map's overlay list by reflection and keeps the last Circle whose radius
		// prints like the shown radius. With no match, fence stays null and the center read below
		// throws.
		for (Object o : (List<?>) HistoryTest.field(ListActivity.baiduMap, "overlays")) {
			fence = o instanceof Circle && String.valueOf(HistoryTest.field(o, "radius")).equals(radius) ? (Circle) o : fence;
		}
		LatLng centre = (LatLng) HistoryTest.field(fence, "center");
		// The fence's centre must equal the Baidu map's current target latitude to within 1e-9.
		assertEquals(ListActivity.baiduMap.getMapStatus().target.latitude, centre.latitude, 1e-9);
		assertTrue(Integer.parseInt(radius) > 0);
	}

	@Test
	public void refusedOrderReturnsToLocating() throws Exception {
		open(1);
		view(R.id.geofence_primary_button).performClick();
		view(R.id.geofence_primary_button).performClick();
		// The hidden progress marks the end of the refused order. The status, the primary button's
		// text and its enabled state then show the locating step again, and the server's range is
		// still "00000".
		host.waitTicking("the refusal", 20000, 200, () -> view(R.id.geofence_secondary_progress).getVisibility() != View.VISIBLE);
		assertEquals(main.getString(2131165359), text(R.id.geofence_status_text));
		assertEquals(main.getString(2131165298), text(R.id.geofence_primary_button));
		assertTrue(view(R.id.geofence_primary_button).isEnabled());
		assertEquals("00000", host.server.getSettings("353816053101350").get("GeofenceRange"));
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void screenRebuiltWithNoTrackerSelectedComesBack() throws Exception {
		open(0);
		// Finds the controller that owns main, so the same activity can be recreated.
		ActivityController<? extends Activity> screen = host.controllers.stream().filter(c -> c.get() == main).findFirst().get();
		screen.recreate(); // as on turning the phone: the intent names no tracker
		host.step();
		// After recreation no tracker is selected, yet the container still holds a fragment.
		assertEquals(-1, ListActivity.selectedIndex);
		assertNotNull(screen.get().getFragmentManager().findFragmentById(R.id.ContainerLayout));
	}
}
