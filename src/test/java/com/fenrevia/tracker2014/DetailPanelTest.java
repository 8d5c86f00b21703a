/*
 * Drives the tracker detail panel through the real login against the app's test server. Each test
 * starts in openPanel, which leaves the newest ListActivity in main once its speed view exists.
 * The tests then pick a tracker in the drawer, press tab icons by touch and check the panel's
 * views, the "MyPrefsFile" preferences and what host.server recorded. The select, tab and picture
 * helpers each end by stepping the host, so work posted by the tap runs before the next assertion.
 * The host is closed after every test.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrevia.service.MainService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The detail panel's tabs, from the login through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailPanelTest {
	/**
	 * Tracker IMEIs that index() finds in MainService.trackers. The tests expect CAR's orders to
	 * succeed and REFUSER's settings order to be refused.
	 */
	private static final String CAR = "353816053101343", REFUSER = "353816053101350";
	private AppHost host;
	private ListActivity main;

	@Before
	public void openPanel() throws Exception {
		host = new AppHost();
		host.login("demo", "demo1234");
		// The lambda assigns main on every poll as a side effect, so main holds the newest
		// ListActivity once the speed view is found. The wait polls every 200 ms for up to 30 s.
		host.waitTicking("the detail panel", 30000, 200, () -> (main = host.last(ListActivity.class)) != null
				&& main.findViewById(R.id.activity_detailinfo_textview_speed) != null);
	}

	@After
	public void close() {
		host.close();
	}


	/**
	 * Searches only the first trackerCount entries. An unknown IMEI throws an AssertionError
	 * naming it, so a test fails at once instead of going on with a bad index.
	 */
	private int index(String imei) {
		for (int i = 0; i < MainService.trackerCount; i++) {
			if (MainService.trackers[i].imei.equals(imei)) {
				return i;
			}
		}
		throw new AssertionError(imei);
	}

	/** Picks the tracker's row in the drawer. */
	private void select(String imei) throws Exception {
		ListView drawer = main.findViewById(2131558502);
		// Passes the tracker's array index as both the position and the row id. This relies on the
		// drawer listing trackers in MainService.trackers order.
		drawer.performItemClick(null, index(imei), index(imei));
		host.step();
	}

	/** Taps a tab icon of the panel (the strip reads touches, not clicks). */
	private void tab(int id) throws Exception {
		View icon = main.findViewById(id);
		// A down and an up at (0, 0) form one tap. A click would not reach the strip.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		host.step();
	}

	/** Drags the panel up to its top place and writes a picture of the screen. */
	private void picture(String name) throws Exception {
		View panel = ListActivity.detailPanel;
		// The drag starts at detailOffsetMiddle, so the panel must sit at its middle place when
		// this is called. A second call from the top would press at the wrong height.
		float y = ListActivity.detailOffsetMiddle;
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, ListActivity.detailOffsetTop, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ListActivity.detailOffsetTop, 0));
		// One second of looper time lets the panel settle at the top before the decor view is
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.picture(main.getWindow().getDecorView(), name);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return AppHost.app().getSharedPreferences("MyPrefsFile", 0);
	}

	@Test
	public void infoTabTogglesSpeedUnitAndShowsTheLastFixForFiveSeconds() throws Exception {
		select(REFUSER);
		// Tapping the speed text switches the unit to miles and stores 1 under "Speed". The speed
		// reads 0.0 because the current report has none.
		main.findViewById(R.id.activity_detailinfo_textview_speed).performClick();
		assertEquals("0.0 mile/h", text(R.id.activity_detailinfo_textview_speed));
		assertEquals(1, prefs().getInt("Speed", -1));
		// The toggle has nothing to show until the tracker holds a saved fix.
		host.waitTicking("the last GPS fix", 30000, 200, () -> MainService.trackers[index(REFUSER)].savedLatLng != null);
		View toggle = main.findViewById(R.id.activity_detailinfo_imageview_toggle);
		// Only a down event is sent. The saved fix's speed, voltage and position must show at
		// once, and after five seconds of looper time, with no up event, the current report's
		// values must come back.
		toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("2.0 mile/h", text(R.id.activity_detailinfo_textview_speed));
		assertEquals("3.80 V", text(R.id.activity_detailinfo_textview_voltage));
		assertTrue(text(R.id.activity_detailinfo_textview_counter).startsWith("25.068723 121.517427"));
		assertEquals("3.80 V", infoWindowVoltage(REFUSER)); // the marker's window shows the same fix
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("3.62 V", text(R.id.activity_detailinfo_textview_voltage));
		assertEquals("3.62 V", infoWindowVoltage(REFUSER));
		assertTrue(text(R.id.activity_detailinfo_textview_counter).startsWith("25.047760 121.517050"));
		// The unit button sets the unit back to km/h and stores 0, the reverse of the speed-text
		// tap above.
		main.findViewById(R.id.speed_unit_button).performClick();
		assertEquals("0.0 km/h", text(R.id.activity_detailinfo_textview_speed));
		assertEquals(0, prefs().getInt("Speed", -1));
		picture("detail-info");
	}

	/** The voltage in the selected tracker's map info window. */
	private String infoWindowVoltage(String imei) {
		// A fresh adapter is built for the tracker's marker, so the window reflects the tracker's
		// state at the time of the call rather than a window drawn earlier.
		View window = new MarkerInfoAdapter(main).getInfoWindow(ListActivity.gmsMarkers[index(imei)]);
		return ((TextView) window.findViewById(R.id.tv_voltage)).getText().toString();
	}

	@Test
	public void countdownDigitsRefreshAtOnce() throws Exception {
		// Ten idle seconds bring the countdown below 25. Pressing the ones digit must reset it to
		// 30 and start a query on both trackers straight away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(MainService.countdown < 25);
		main.findViewById(R.id.digit_ones).performClick();
		assertEquals(30, MainService.countdown);
		assertTrue(MainService.trackers[0].queryTask != null);
		assertTrue(MainService.trackers[1].queryTask != null);
	}

	@Test
	public void editTabSavesIconAndNickname() throws Exception {
		int car = index(CAR);
		select(CAR);
		tab(R.id.TabImage4);
		main.findViewById(R.id.detail_icon_button).performClick();
		AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
		// Two dialogs follow each other: row 0 of the first opens the second, and row 2 of the
		// second picks the icon, which is stored under the IMEI key.
		source.getListView().performItemClick(null, 0, 0);
		AlertDialog icons = (AlertDialog) ShadowDialog.getLatestDialog();
		icons.getListView().performItemClick(null, 2, 2);
		host.step();
		// The same resource id is later checked as the source of the drawer row's image.
		assertEquals(2130837726, prefs().getInt(CAR, 0));
		((TextView) main.findViewById(R.id.detail_nickname_edittext)).setText("Blue car");
		// The nickname is read back with no button press, so it must be saved on the text change
		// itself, under IMEI + "NickName".
		assertEquals("Blue car", prefs().getString(CAR + "NickName", ""));
		ListView drawer = main.findViewById(2131558502);
		// A fresh row view for the tracker's position shows whether the drawer adapter picks up
		// both the new nickname and the new icon.
		View row = drawer.getAdapter().getView(car, null, drawer);
		assertEquals("Blue car", ((TextView) row.findViewById(R.id.drawer_row_nickname)).getText().toString());
		assertEquals(2130837726, shadowOf(((ImageView) row.findViewById(R.id.icon_clip)).getDrawable()).getCreatedFromResId());
		picture("detail-edit");
	}

	@Test
	public void locateNowShowsTheNewerReport() throws Exception {
		int car = index(CAR);
		select(CAR);
		// The report count and the marker title are read first, so the dialog and the new title
		// must come from the report that the locate tab asks for.
		int reports = host.server.getReportCount(CAR);
		String before = ListActivity.gmsMarkers[car].getTitle();
		tab(R.id.TabImage5);
		String located = main.getString(2131165316);
		// Matches with endsWith because the message carries the located string at its end, after
		// other text.
		host.waitTicking("the located dialog", 30000, 200, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(located));
		assertEquals(reports + 1, host.server.getReportCount(CAR));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog. Only after that step must the marker title differ
		// from the one read before.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.step();
		assertNotEquals(before, ListActivity.gmsMarkers[car].getTitle());
	}

	@Test
	public void settingsTabSendsTheSosPhoneAndShowsTheSyncedOne() throws Exception {
		int car = index(CAR);
		select(CAR);
		tab(R.id.TabImage6);
		picture("detail-settings"); // with the panel at its top the SOS row sits above the tab strip
		View send = main.findViewById(R.id.note_button);
		int[] sendAt = new int[2], stripAt = new int[2];
		send.getLocationInWindow(sendAt);
		main.findViewById(R.id.TabImage6).getLocationInWindow(stripAt);
		// In window coordinates, the send button's bottom must not pass the top of the tab strip.
		assertTrue(sendAt[1] + send.getHeight() <= stripAt[1]);
		// Before any edit, the input shows the SOS phone the tracker already holds from the
		// server.
		assertEquals("0912345678", text(R.id.note_input));
		((TextView) main.findViewById(R.id.note_input)).setText("0987654321");
		main.findViewById(R.id.note_button).performClick();
		String done = main.getString(R.string.command_confirmed);
		host.waitTicking("the order's success", 30000, 200, () -> text(R.id.note_status_view).equals(done));
		// The server must store the new number once the status view shows the confirmed string.
		assertEquals("0987654321", host.server.getSettings(CAR).get("SOSPhone1"));
		host.waitTicking("the sync", 30000, 200, () -> MainService.trackers[car].commandStates[5] == 3);
		// Switching to the first tab and back rebuilds the settings tab, so the input must now
		// show the synced value rather than leftover typed text.
		tab(R.id.TabImage1);
		tab(R.id.TabImage6);
		assertEquals("0987654321", text(R.id.note_input));
	}

	@Test
	public void settingsTabShowsARefusedOrder() throws Exception {
		select(REFUSER);
		tab(R.id.TabImage6);
		((Spinner) main.findViewById(R.id.type_spinner)).setSelection(1);
		Button save = main.findViewById(R.id.save_button);
		save.performClick();
		// The button stays disabled while the order is pending and is enabled again once the
		// refusal is shown.
		assertTrue(!save.isEnabled());
		String refused = main.getString(R.string.command_not_allowed);
		host.waitTicking("the order's refusal", 30000, 200, () -> text(R.id.save_status_view).equals(refused));
		assertTrue(save.isEnabled());
		// After the refusal the server still holds "300", so the refused order changed nothing.
		assertEquals("300", host.server.getSettings(REFUSER).get("IntervalTime"));
	}
}
