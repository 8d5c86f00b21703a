/*
 * Checks the history tab. history() logs in, selects a drawer row, touches TabImage2 and returns
 * the fragment held in ListActivity.historyFragment. query() sets the date and waits until the
 * fragment's historyTask is cleared. The tests then read the map overlays by reflection through
 * field(), the title and address texts, and the dialogs that are shown. StreetGeocoder replaces
 * the platform geocoder, so the addresses are fixed. The default time zone is set to UTC before
 * each host starts.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tab 2: one day's track from the stand-in, played back on the map, with addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryTest.StreetGeocoder.class)
public class HistoryTest {
	/** The host's geocoder: every point lies on a street named after its latitude. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Returns one address per lookup, "Street" followed by the latitude to four decimals, so a
		 * point at 25.05 reads "Street 25.0500".
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.ROOT);
			a.setAddressLine(0, String.format(Locale.ROOT, "Street %.4f", lat));
			return Collections.singletonList(a);
		}
	}

	AppHost host;
	ListActivity main;

	@Before
	public void open() throws Exception {
		// A fixed default zone keeps the chosen day's boundaries and shown times the same on any
		// machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DetailHistoryFragment.validNodes = null; // an earlier test's track, which a new process would not hold
		host = new AppHost();
	}

	@After
	public void close() {
		host.close();
	}

	/** Logs in, selects the tracker's row and presses the history tab. */
	DetailHistoryFragment history(int row) throws Exception {
		host.login("demo", "demo1234");
		host.waitTicking("the trackers on the map", 20000, 200, () -> host.last(ListActivity.class) != null && ListActivity.gmsMarkers != null);
		main = host.last(ListActivity.class);
		ListView list = main.findViewById(2131558502);
		list.performItemClick(null, row, row);
		host.step();
		View tab = main.findViewById(R.id.TabImage2);
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.step();
		return (DetailHistoryFragment) ListActivity.historyFragment;
	}


	/**
	 * DatePicker months are zero-based, so a month of 2 asks for March. The wait ends when
	 * historyTask is null, whether the query succeeded, failed or was cancelled.
	 */
	void query(DetailHistoryFragment history, int year, int month, int day) throws Exception {
		((DatePicker) main.findViewById(R.id.history_date_picker)).updateDate(year, month, day);
		main.findViewById(R.id.history_query_button).performClick();
		host.waitFor("the history", 10000, () -> history.historyTask == null);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Looks only at fields declared by the object's exact runtime class. A field of a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void dayIsDrawnAndPlayedBack() throws Exception {
		DetailHistoryFragment history = history(0);
		query(history, 2014, 2, 5);
		int markers = 0, routes = 0;
		for (Object o : (List<?>) field(ListActivity.gmsMap, "overlays")) {
			// Counts markers that are not tracker markers, that is the day's points, and polylines
			// with exactly three points, that is the route.
			markers += o instanceof com.google.android.gms.maps.model.Marker && !Arrays.asList(ListActivity.gmsMarkers).contains(o) ? 1 : 0;
			routes += o instanceof com.google.android.gms.maps.model.Polyline && ((List<?>) field(o, "points")).size() == 3 ? 1 : 0;
		}
		assertEquals(3, markers);
		assertEquals(1, routes);
		assertEquals("1/3", text(R.id.history_title_text));
		host.waitFor("the addresses", 10000, () -> history.loadTask == null);
		// Once the addresses are loaded, 600 ms of looper time advance playback by one point, from
		// 1/3 to 2/3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("2/3", text(R.id.history_title_text));
		assertEquals("Street 25.0500", text(R.id.history_coord_text));
		SeekBar bar = main.findViewById(R.id.history_seek_bar);
		bar.setProgress(2);
		// setProgress does not call onStopTrackingTouch, so the test calls the listener itself to
		// seek to the third point.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.step();
		assertEquals("3/3", text(R.id.history_title_text));
		assertTrue(text(R.id.history_speed_text).startsWith("12.0"));
		query(history, 2014, 2, 4); // a shorter day after the seek to point 3
		// The shorter day must restart at its own first point rather than keep the index 3 from
		// the previous day.
		assertEquals("1/1", text(R.id.history_title_text));
	}

	@Test
	public void emptyDayAndNoServerShowTheirDialogs() throws Exception {
		DetailHistoryFragment history = history(0);
		query(history, 2014, 2, 10);
		assertEquals(main.getString(R.string.errHistoryEmpty), message());
		// With the server stopped, the same day that loaded before must now end in the
		// disconnected dialog.
		host.server.stop();
		query(history, 2014, 2, 5);
		assertEquals(main.getString(R.string.errServerDisconnected), message());
	}

	@Test
	public void reportWithoutFixCountsOnlyWithLacCidHistory() throws Exception {
		DetailHistoryFragment history = history(1);
		query(history, 2014, 2, 5);
		assertEquals("1/1", text(R.id.history_title_text));
		// This menu item opens the LAC/CID history choice. Checking row 0 and pressing OK turns it
		// on.
		shadowOf(main).clickMenuItem(2131558628);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		choice.getListView().setItemChecked(0, true);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
		query(history, 2014, 2, 5);
		// The same day now also counts the report without a fix, so it has two points instead of
		// one.
		assertEquals("1/2", text(R.id.history_title_text));
	}

	@Test
	public void cancelledDownloadClosesBothProgressDialogs() throws Exception {
		DetailHistoryFragment history = history(0);
		((DatePicker) main.findViewById(R.id.history_date_picker)).updateDate(2014, 2, 5);
		main.findViewById(R.id.history_query_button).performClick();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The cancel step relies on the order of shown dialogs: the next to last is the spinner
		// and the last is the one with the cancel button.
		Dialog spinner = shown.get(shown.size() - 2);
		((AlertDialog) shown.get(shown.size() - 1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.waitFor("the cancel", 10000, () -> history.historyTask == null);
		assertFalse(spinner.isShowing());
	}

	String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
