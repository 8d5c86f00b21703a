/*
 * Builds an editable list of ImeiEntry objects from MainService's trackers plus one trailing
 * entry, and shows it through DeviceListAdapter. The static helpers flip an entry's enabled flag,
 * look up an imei and report whether any enabled flag differs from its selected flag. Another
 * helper restarts the app through an alarm followed by a process exit.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenrevia.service.MainService;

import java.util.ArrayList;
import java.util.Random;

public class MgrImeiActivity extends Activity {

	ListView listView;
	DeviceSyncTask syncTask;
	DeviceListAdapter adapter;
	/**
	 * Holds one entry per tracker in MainService order, plus the trailing entry that
	 * addRandomEntry adds.
	 */
	ArrayList<ImeiEntry> entries;
	ProgressBar progressBar;
	Button addButton;

	/**
	 * Set in onCreate; restartApplication builds its stop-service intent from it, so onCreate must
	 * have run first.
	 */
	static Context appContext;

	public MgrImeiActivity() {
		entries = new ArrayList<ImeiEntry>();
	}

	final void addRandomEntry() {
		Random generator = new Random();
		// nextInt(length) picks an index from 0 to length-1, so iconIds must not be empty.
		int iconRes = MainService.iconIds[generator
				.nextInt(MainService.iconIds.length)];
		ImeiEntry entry = new ImeiEntry(this);
		entry.iconRes = iconRes;
		entry.selected = true;
		entries.add(entry);
	}

	static void toggleChecked(MgrImeiActivity activity, int position) {
		activity.entries.get(position).enabled = !activity.entries
				.get(position).enabled;
	}

	static boolean containsImei(MgrImeiActivity activity, String imei) {
		for (ImeiEntry entry : activity.entries) {
			if (entry.imei.equals(imei)) {
				return true;
			}
		}
		return false;
	}

	// Stops the service and schedules the login screen to relaunch the app
	static void restartApplication(MgrImeiActivity activity) {
		MainService.cancelNotifications();
		// Logs whether stopService found a running service to stop.
		Logger.print(Boolean.valueOf(activity.stopService(new Intent(
				appContext, MainService.class))));
		// The alarm is set 500 ms ahead because System.exit ends the process right afterwards;
		// AlarmManager then launches LoginActivity. FLAG_CANCEL_CURRENT replaces any earlier
		// intent that has the same request code.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity,
				123456, new Intent(activity, LoginActivity.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC, System.currentTimeMillis() + 500L,
				pendingIntent);
		System.exit(0);
	}

	// True if any entry except the trailing one has a checked state that differs from its selected state
	static boolean hasChanges(MgrImeiActivity activity) {
		int changed = 0;
		// Starting at size-2 excludes the last entry: with 3 entries, indices 1 and 0 are checked,
		// and with 0 or 1 entries none are, giving false.
		for (int i = activity.entries.size() - 2; i >= 0; i--) {
			ImeiEntry entry = activity.entries.get(i);
			if (entry.enabled != entry.selected) {
				changed++;
			}
		}
		return changed > 0;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mgrimei);

		appContext = this;

		listView = (ListView) findViewById(R.id.activity_mgrimei_listview_main);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		addButton = (Button) findViewById(R.id.ActionButton);
		addButton.setOnClickListener(new ImeiActionClickListener(this));

		// Without trackers, the list holds only the trailing entry.
		if (MainService.trackers != null)
			for (int i = 0; i < MainService.trackers.length; i++) {
				ImeiEntry entry = new ImeiEntry(this);
				entry.imei = MainService.trackers[i].imei;
				entry.iconRes = MainService.trackers[i].iconResId;
				entry.iconPath = MainService.trackers[i].iconClipPath;
				entries.add(entry);
			}

		addRandomEntry();

		adapter = new DeviceListAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Sets the zoom animations for the transition into this activity before it resumes.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
