/*
 * Drives the IMEI manager screen under Robolectric against the server held by AppHost. It covers
 * adding an IMEI, refusing short and repeated ones, removing a tracker, backing out of the
 * confirmation and keeping the rows while the sync runs. MainService.trackers is static, so setUp
 * clears it to keep one test's trackers out of the next. row lays the list out, typeImei fills the
 * add row through row, and confirm accepts the dialog and expects the app's exit.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrevia.service.MainService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The IMEI manager against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MgrImeiTest {
	/** A tracker of the stand-in's data that belongs to no account. */
	private static final String FREE = "353816053101368";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		MainService.trackers = null; // each start of the app is a new process
		// confirm treats a SecurityException as the app's exit, and the tests that reach it rely
		// on this call having been made first.
		host.trapExit();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Lays the list out at its current bounds so its children match the adapter, then maps an
	 * adapter position to a child index: position 4 with first visible position 1 gives child 3. A
	 * row that is off screen has no child, and getChildAt then returns null.
	 */
	private View row(MgrImeiActivity manager, int position) throws Exception {
		host.step();
		ListView list = manager.listView;
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private View typeImei(MgrImeiActivity manager, String imei) throws Exception {
		// The add row, which holds the new-IMEI input, is the last entry: with three entries it is
		// position 2.
		View add = row(manager, manager.entries.size() - 1);
		((EditText) add.findViewById(R.id.mgr_imei_new_input)).setText(imei);
		return add.findViewById(R.id.mgr_imei_action);
	}

	private void assertDialog(int message) {
		assertEquals(AppHost.app().getString(message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Presses the action button, confirms and waits until the app exits to restart. */
	private void confirm(MgrImeiActivity manager) throws Exception {
		manager.findViewById(R.id.ActionButton).performClick();
		host.step();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		try {
			// The condition is never true, so only a SecurityException, taken as the app's exit,
			// ends confirm normally; any other end of the wait reaches fail().
			host.waitFor("the restart", 20000, () -> false);
		} catch (SecurityException exit) {
			return;
		}
		fail();
	}

	@Test
	public void addedImeiJoinsTheAccountAndTheAppRestarts() throws Exception {
		host.login("empty", "empty1234");
		host.waitFor("the retry dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Pressing its positive button is what brings up the IMEI manager that host.last then
		// fetches.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
		MgrImeiActivity manager = host.last(MgrImeiActivity.class);
		View save = typeImei(manager, FREE);
		AppHost.picture(manager.getWindow().getDecorView(), "imei-manager");
		save.performClick();
		confirm(manager);
		assertEquals(Arrays.asList(FREE), host.server.getImeis("empty"));
		// The new tracker's nickname is stored under the IMEI plus "NickName" and starts as the
		// IMEI itself.
		assertEquals(FREE, MainService.prefs.getString(FREE + "NickName", null));
		// The restart is seen through its alarm: the next scheduled one must open LoginActivity.
		AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void shortAndDuplicateImeisAreRefused() throws Exception {
		MgrImeiActivity manager = Robolectric.buildActivity(MgrImeiActivity.class).setup().get();
		int rows = manager.entries.size();
		// Without its first digit, FREE has 14 digits instead of 15.
		typeImei(manager, FREE.substring(1)).performClick();
		assertDialog(R.string.msg_imei_incorrect);
		typeImei(manager, FREE).performClick();
		typeImei(manager, FREE).performClick();
		assertDialog(R.string.msg_imei_duplicate);
		// Only the first FREE added a row; the short IMEI and the repeated one added none.
		assertEquals(rows + 1, manager.listView.getAdapter().getCount());
	}

	@Test
	public void removedTrackerLeavesTheAccount() throws Exception {
		host.login("demo", "demo1234");
		host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
		MgrImeiActivity manager = Robolectric.buildActivity(MgrImeiActivity.class).setup().get();
		String imei = manager.entries.get(0).imei;
		row(manager, 0).performClick();
		confirm(manager);
		assertFalse(host.server.getImeis("demo").contains(imei));
		assertEquals(1, host.server.getImeis("demo").size());
	}

	@Test
	public void leavingTheConfirmationWithBackRestoresTheButton() throws Exception {
		MgrImeiActivity manager = Robolectric.buildActivity(MgrImeiActivity.class).setup().get();
		typeImei(manager, FREE).performClick();
		manager.findViewById(R.id.ActionButton).performClick();
		// The confirmation dialog is still open here, so the add button stays disabled until Back
		// cancels it.
		assertFalse(manager.addButton.isEnabled());
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		host.step();
		assertTrue(manager.addButton.isEnabled());
		assertEquals(View.INVISIBLE, manager.progressBar.getVisibility());
	}

	@Test
	public void listKeepsItsRowsWhileTheSyncRuns() throws Exception {
		host.login("demo", "demo1234");
		host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
		MgrImeiActivity manager = Robolectric.buildActivity(MgrImeiActivity.class).setup().get();
		row(manager, 0).performClick();
		manager.findViewById(R.id.ActionButton).performClick();
		host.step();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the OK button's click, which starts the sync
		long end = System.currentTimeMillis() + 20000;
		// The sync counts as done once the demo account on the server drops from two IMEIs to one,
		// or after 20 seconds.
		while (host.server.getImeis("demo").size() == 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20); // the sync's thread runs; the main looper does not, so the app does not restart yet
		}
		ListView list = manager.listView;
		// Measuring at the list's own size and laying it out again rebuilds the children from the
		// adapter's current entries.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Three rows: the two trackers shown before the sync, and the add row.
		assertEquals(3, list.getChildCount());
	}
}
