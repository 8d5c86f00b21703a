package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevia.service.MainService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issues 7 and 12: a refresh round turns the trackers' SOS and low-battery flags into Event rows,
 * alarm notifications and event dialogs; the events screen lists and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmEventsTest {
	/**
	 * Bella's tracker reports Sos=1 at 09:40 and Rex's reports Batt=5 at 12:20 the same day, which
	 * gives one Sos event and one Voltage event.
	 */
	static final String DATA = "account ev ev123456\n"
			+ "tracker 353816053101401\n"
			+ "report 2014-03-05T09:40:00 2503.0012N 12136.1122E Sos=1\n"
			+ "tracker 353816053101419\n"
			+ "report 2014-03-05T12:20:00 2504.1234N 12131.0456E Batt=5\n";
	private AppHost host;
	private ListActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(new ByteArrayInputStream(DATA.getBytes(StandardCharsets.UTF_8)));
		// Nicknames are stored under the IMEI followed by NickName, and they label the events
		// screen's rows.
		AppHost.app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("353816053101401NickName", "Bella").putString("353816053101419NickName", "Rex")
				.putInt("RefreshTime", 1).commit();
		host.login("ev", "ev123456");
		host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
		main = host.last(ListActivity.class);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Lets the app's clock run until the main screen's poll has taken up the next finished round. */
	private void round() throws Exception {
		ListView drawer = (ListView) main.findViewById(2131558502);
		// A finished round shows up as a new adapter on the drawer, so the old one is kept to
		// compare against. waitTimed moves the looper clock along with real time so the app's
		// timers fire.
		Object before = drawer.getAdapter();
		host.waitTimed("a refresh round", 20000, () -> drawer.getAdapter() != before);
	}

	/** The Event rows of one tracker: type, status and dialogFlag of each. */
	static String events(String imei) {
		// Each row becomes "type status dialogFlag;", so one SOS row with status 1 and dialogFlag
		// 1 reads "Sos 1 1;". A tracker with no rows gives an empty string.
		Cursor c = MainService.database.getReadableDatabase().rawQuery(
				"SELECT type, status, dialogFlag FROM Event WHERE Imei = ?", new String[] {imei});
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
		}
		c.close();
		return sb.toString();
	}

	static Object alarm() {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Null while no notification with id 3 is posted.
		return shadowOf(nm).getNotification(3);
	}

	@Test
	public void eventsScreenListsNewestFirstAndDeletes() throws Exception {
		round();
		shadowOf(main).clickMenuItem(2131558621);
		host.step();
		EventActivity events = host.last(EventActivity.class);
		ListView list = (ListView) events.findViewById(2131558481);
		AppHost.picture(list, "events");
		// Rex's report at 12:20 is newer than Bella's at 09:40, so newest-first puts Rex on row 0.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Rex", label(list, 0));
		assertEquals("Bella", label(list, 1));
		// The row's action button deletes that event: the list shrinks, Rex's Event rows are gone,
		// and Bella's row stays as it was.
		list.getChildAt(0).findViewById(R.id.event_action).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bella", label(list, 0));
		assertEquals("", events("353816053101419"));
		assertEquals("Sos 1 1;", events("353816053101401"));
	}

	private static String label(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text_label)).getText().toString();
	}

	@Test
	public void aStillRaisedAlarmUpdatesItsRowAndRingsAgain() throws Exception {
		round();
		assertEquals("Sos 1 1;", events("353816053101401"));
		assertEquals("Voltage 1 1;", events("353816053101419"));
		assertNotNull(alarm());
		// With the notification cleared, the second round must post it again and update the SOS
		// row in place rather than add a duplicate.
		MainService.cancelNotifications();
		round();
		assertEquals("Sos 1 1;", events("353816053101401"));
		assertNotNull(alarm());
	}

	@Test
	public void acknowledgedAlarmShowsNoLaterDialog() throws Exception {
		round();
		AlertDialog voltage = RefreshCycleTest.tracker("353816053101419").voltageAlertDialog;
		assertTrue(voltage.isShowing());
		// Acknowledging moves the row to status 3 and clears dialogFlag. The next round keeps it
		// that way and reuses the same dialog without showing it.
		voltage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals("Voltage 3 0;", events("353816053101419"));
		round();
		assertEquals("Voltage 3 0;", events("353816053101419"));
		assertSame(voltage, RefreshCycleTest.tracker("353816053101419").voltageAlertDialog);
		assertFalse(voltage.isShowing());
	}

	@Test
	public void alarmsSwitchedOffInTheOptionsShowNoDialogNorNotification() throws Exception {
		shadowOf(main).clickMenuItem(2131558630);
		AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView items = options.getListView();
		// The choice items appear only after the dialog shows, so the test waits until at least
		// three exist before toggling items 0 and 2.
		host.waitTimed("the alarm options", 5000, () -> items.getChildCount() > 2);
		items.performItemClick(items.getChildAt(0), 0, 0);
		items.performItemClick(items.getChildAt(2), 2, 2);
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		round();
		// Events are still recorded with these options changed, but no notification is posted and
		// neither tracker gets an alert dialog.
		assertEquals("Sos 1 1;", events("353816053101401"));
		assertEquals("Voltage 1 1;", events("353816053101419"));
		assertNull(alarm());
		assertNull(RefreshCycleTest.tracker("353816053101401").sosAlertDialog);
		assertNull(RefreshCycleTest.tracker("353816053101419").voltageAlertDialog);
	}
}
