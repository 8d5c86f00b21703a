/*
 * Runs as a one-second tick on MainService.timerHandler and steps the refresh countdown kept in
 * MainService's static fields. While tracking or background mode is on, each tick counts down,
 * refreshes the trackers when the count goes below zero, and shows the count in the info
 * notification or removes that notification.
 */
package com.fenrevia.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenrevia.tracker2014.Logger;

final class CounterTimerTask implements Runnable {

	@Override
	public void run() {

			if (MainService.tracking || MainService.backgroundEnabled) {
				MainService.countdown--;

				Logger.error("!!@@","  srv:" + String.valueOf(MainService.startId) +": mCounterTimer = " + String.valueOf(MainService.countdown)
						+ ", " + String.valueOf(MainService.trackerDone));

				// The counter is post-incremented, so the restart fires on the first tick where it
				// is already past 10800 (3 * 60 * 60), about three hours of ticks;
				// shutdownTrackers sets it back to zero.
				if (MainService.restartCount++ > 3 * 60 * 60) {
					Intent intent = new Intent(MainService.appContext, MainService.class);
					intent.putExtra("interval_restart", true);
					PendingIntent pintent = PendingIntent.getService(MainService.appContext, 556677, intent,
							PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager alarm = (AlarmManager) MainService.appContext
							.getSystemService(Context.ALARM_SERVICE);
					// Restart service in 5 seconds
					alarm.set(AlarmManager.RTC,
							System.currentTimeMillis() + (5 * 1000), pintent);
					MainService.shutdownTrackers();
					MainService.serviceInstance.stopSelf();
				}

				// Worked example: with refreshTime 30, the count runs 30, 29, … 0, then -1
				// triggers the refresh, so a refresh happens about every 31 ticks.
				if (MainService.countdown < 0) {
					MainService.refreshTrackers();
					MainService.countdown = MainService.refreshTime;
				}
					if (MainService.notificationVisible) {
						MainService.updateInfoNotification(
								MainService.appContext.getString(2131165329),
								String.valueOf(MainService.countdown));
					} else {
						if (MainService.notificationManager == null) {
							MainService.notificationManager = (NotificationManager) MainService.appContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
						}
						if (MainService.notificationManager != null) {
							MainService.notificationManager.cancel(MainService.infoNotificationId);
						}
					}
				}

			// The repost happens on every run, even when the counting branch was skipped, so the
			// loop ends only when MainService removes the callback.
			MainService.timerHandler.postDelayed(MainService.timerTask, 1 * 1000);

	}

}
