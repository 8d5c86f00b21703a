package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevia.service.MainService;
import com.google.android.gms.maps.b.g;

import java.time.Duration;

import ru.yandex.yandexmapkit.overlay.OverlayItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: every tracker on the map and in the drawer, selecting one, and the options menu's setters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	private AppHost host;
	private ListActivity main;

	@Before
	public void logIn() throws Exception {
		host = new AppHost();
		host.login("demo", "demo1234");
		host.waitFor("the main screen", 30000, () -> host.last(ListActivity.class) != null);
		main = host.last(ListActivity.class);
		host.waitTicking("the first refresh", 30000, 1000, () -> ListActivity.gmsMarkers != null);
	}

	@After
	public void close() {
		host.close();
	}


	@Test
	public void showsEveryTrackerAndOpensTheTappedOne() throws Exception {
		ListView drawer = main.findViewById(R.id.drawer_list);
		assertEquals(2, drawer.getCount());
		View row = drawer.getAdapter().getView(1, null, drawer);
		assertEquals("353816053101350", ((TextView) row.findViewById(R.id.drawer_row_nickname)).getText().toString());
		// the first tracker's last report, and a cell fix for the second (its last report has no GPS fix)
		assertEquals(2, ListActivity.gmsMarkers.length);
		assertMarkerAt(0, 25.033127, 121.557612);
		assertMarkerAt(1, 25.04776, 121.51705);
		for (int i = 0; i < 2; i++) {
			// the Yandex map holds one item per tracker at its position; the Baidu marker sits near it (BD-09 offset)
			assertTrue(ListActivity.yandexOverlayManager.getOverlays().contains(ListActivity.yandexOverlays[i]));
			assertEquals(1, ListActivity.yandexOverlays[i].getItems().size());
			OverlayItem item = (OverlayItem) ListActivity.yandexOverlays[i].getItems().get(0);
			assertEquals(MainService.trackers[i].locationLatLng.b, item.getLocation().getLat(), 1e-9);
			assertEquals(MainService.trackers[i].locationLatLng.c, item.getLocation().getLon(), 1e-9);
			assertEquals(MainService.trackers[i].locationLatLng.b, ListActivity.markers[i].getPosition().latitude, 0.02);
			assertEquals(MainService.trackers[i].locationLatLng.c, ListActivity.markers[i].getPosition().longitude, 0.02);
		}

		drawer.performItemClick(row, 1, 1);
		host.step();
		assertEquals(1, ListActivity.prefs.getInt("Log2WhichOne", -1));
		assertTrue(main.getFragmentManager().findFragmentByTag("1") instanceof DetailFragment2);
		// the new selection leaves every tracker's markers shown
		assertMarkerAt(0, 25.033127, 121.557612);
		assertMarkerAt(1, 25.04776, 121.51705);
		for (int i = 0; i < 2; i++) {
			assertTrue(ListActivity.markers[i].isVisible());
		}
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.picture(main.getWindow().getDecorView(), "main-drawer");
	}

	private static void assertMarkerAt(int i, double latitude, double longitude) {
		Point p = ListActivity.gmsMap.e().a(new g(latitude, longitude));
		assertTrue("marker " + i, ListActivity.gmsMarkers[i].hit(ListActivity.gmsMap.e(), p.x, p.y, 1));
	}

	/** Opens an options-menu dialog, taps the list row choice in it and presses the button. */
	private void choose(int menuItem, int choice, int button) throws Exception {
		shadowOf(main).clickMenuItem(menuItem);
		host.step();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, choice, choice);
		dialog.getButton(button).performClick();
		host.step();
	}

	@Test
	public void menuSettersApplyTheChoiceOnOk() throws Exception {
		ListView drawer = main.findViewById(R.id.drawer_list);
		Object before = drawer.getAdapter();
		choose(2131558626, 0, DialogInterface.BUTTON_POSITIVE); // refresh interval: 15 s
		assertEquals(15, ListActivity.prefs.getInt("RefreshTime", 0));
		// the poll rebuilds the drawer after each round (trackerDone itself lasts only until the poll)
		host.waitTicking("the next refresh", 30000, 1000, () -> drawer.getAdapter() != before);
		assertTrue("countdown " + MainService.countdown, MainService.countdown <= 15);

		choose(2131558623, 0, DialogInterface.BUTTON_POSITIVE); // map provider: Baidu
		assertEquals(0, ListActivity.prefs.getInt("mMapProvider", 1));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.map_container).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.zoom_in_button).getVisibility());

		choose(2131558628, 0, DialogInterface.BUTTON_NEGATIVE); // LAC/CID history: on, cancelled
		assertFalse(ListActivity.prefs.getBoolean("bEnableLACCID_History", false));
		choose(2131558628, 0, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ListActivity.prefs.getBoolean("bEnableLACCID_History", false));
	}

	@Test
	public void languageSetterSavesItAndRestartsTheApp() throws Exception {
		host.trapExit();
		try {
			choose(2131558625, 1, DialogInterface.BUTTON_POSITIVE); // language: English
			fail("the app did not restart");
		} catch (SecurityException exit) {
			// restarted
		}
		assertEquals("en", ListActivity.prefs.getString("Lang", "default"));
		AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}
}
