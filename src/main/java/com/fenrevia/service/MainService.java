/*
 * Background service that keeps the app's shared state in static fields, which the timer task, the
 * fetch task and the activities read and write directly. onStartCommand loads preferences
 * (credentials, refresh interval, IMEI list, token, language, alarm switches), applies the locale,
 * resets the state and creates a fresh timer Handler. It then starts the login when credentials
 * are stored and builds the two notification templates. Once the tracker list arrives,
 * initTrackers builds the GpsTracker array and starts the one-second timer, which needs
 * timerHandler to exist first. shutdownTrackers undoes this by clearing the notifications,
 * stopping the timer, cancelling query tasks and closing the database.
 */
package com.fenrevia.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenrevia.database.EventDbHelper;
import com.fenrevia.tracker2014.GpsTracker;
import com.fenrevia.tracker2014.ListActivity;
import com.fenrevia.tracker2014.LocationHelper;
import com.fenrevia.tracker2014.LoginActivity;
import com.fenrevia.tracker2014.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

public class MainService extends Service {

	/**
	 * Read by the timer task; together with backgroundEnabled it decides whether a tick counts
	 * down.
	 */
	public static boolean tracking;

	public static String userId, password;

	public static String serverUrl;

	public static String imeiList;

	public static LoginTask authTask = null;

	public static TrackerListFetchTask fetchTask = null;

	public static Handler uiHandler;

	/**
	 * Built by initTrackers and sorted there, so an index into this array follows the sorted
	 * order, not the order of the IMEI list.
	 */
	public static GpsTracker[] trackers;

	/**
	 * The number of trackers.
	 **/
	public static int trackerCount;

	/**
	 * Replaced on every onStartCommand; the no-argument Handler binds to the looper of the thread
	 * that calls onStartCommand, so ticks run on that thread.
	 */
	static Handler timerHandler;

	public static SharedPreferences prefs;

	public static Context appContext;

	/**
	 * Set in onCreate; the timer task uses it to stop the service before a scheduled restart.
	 */
	static Service serviceInstance;

	public static boolean backgroundEnabled;

	public static NotificationManager notificationManager;

	public static boolean notificationVisible = false;

	/**
	 * The final modifier fixes only the array reference; initTrackers overwrites every entry with
	 * a localized string followed by the numbers 1 to 6.
	 */
	public static final String[] iconNames = { " 1", " 2", " 3", " 4", " 5",
			" 6" };

	/**
	 * The allowed icon resources; a stored tracker icon that is not in this list is replaced with
	 * a random one from it.
	 */
	public static final Integer[] iconIds = { 2130837724, 2130837725,
			2130837726, 2130837727, 2130837728, 2130837729 };

	public static String cacheDirPath;

	public static String timezone;

	/**
	 * Seconds between refreshes; onStartCommand loads it from the "RefreshTime" preference,
	 * defaulting to 30.
	 */
	static int refreshTime = 30;

	/**
	 * Seconds left before the next refresh; the timer task decrements it once per tick.
	 */
	public static int countdown = 0;

	public static boolean lowPowerAlarm;

	public static boolean geofenceAlarm;

	public static boolean sosAlarm;
	
	public static boolean btDisconnectAlarm;

	/**
	 * While true, refreshTrackers does nothing, so a new round cannot start before the current one
	 * ends.
	 */
	static boolean refreshing = false;
	
	public static boolean trackerDone = false;

	/**
	 * Read by TrackerListFetchTask to decide whether a successful fetch opens ListActivity.
	 */
	public static boolean launchedByUser;


	public MainService() {
		super();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		serviceInstance = this;
		database = new EventDbHelper(this);
	}

	/**
	 * Gets the notification manager on first use, then removes both the info and the alarm
	 * notification.
	 */
	public static void cancelNotifications() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notificationManager != null) {
			notificationManager.cancel(infoNotificationId);
			notificationManager.cancel(alarmNotificationId);
		}
	}

	/**
	 * Setting the countdown to 0 makes the next tick drop it to -1, so a refresh with the new
	 * interval starts one tick later.
	 */
	public static void setRefreshTime(int refreshTimeParam) {
		Logger.debug(" SetRefreshTime = " + String.valueOf(refreshTimeParam));
		refreshTime = refreshTimeParam;
		countdown = 0;
	}

	public static void setRefreshState(boolean state) {
		refreshing = state;
	}

	// Ends a refresh round: each tracker may start new info and locate tasks.
	public static void resetTrackers() {
		for (int i = 0; i < trackerCount; i++) {
			trackers[i].queryTask = null;
			trackers[i].locateTask = null;
		}
	}

	public static void setNotificationVisible(boolean visible) {
		notificationVisible = visible;
	}

	// notification
	static android.support.v4.app.NotificationCompat.Builder infoNotification;
	/**
	 * The info and alarm notifications use separate ids, so both can be shown at once and
	 * cancelled independently.
	 */
	static int infoNotificationId = 2;

	// alarm notification
	static android.support.v4.app.NotificationCompat.Builder alarmNotification;
	static int alarmNotificationId = 3;

	/**
	 * Clears both notification ids, then builds two builders whose tap opens ListActivity without
	 * stacking a second copy. Their initial title and text are always replaced, because both
	 * update methods set them before posting.
	 */
	private static void createNotifications() {

		notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(infoNotificationId);
		notificationManager.cancel(alarmNotificationId);

	      // When info notification tapped, just bring up the app UI again
        Intent infoListMenuIntent = new Intent(appContext, ListActivity.class);
        infoListMenuIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Create a pending intent to run when the infoNotification is tapped
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, infoListMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		infoNotification = new android.support.v4.app.NotificationCompat.Builder(
				appContext)
		 .setContentIntent(pendingIntent)
				.setSmallIcon(2130837700)
				.setTicker(
						appContext.getResources().getString(
								2131165328))
			  .setContentTitle("這裡可以填入更新的資料")
			  .setContentText("例如 弱電/SOS/越界")
			  .setWhen(0)
			  .setAutoCancel(false);

		Intent alarmListMenuIntent = new Intent(appContext, ListActivity.class);
		alarmListMenuIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent alarmPendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, alarmListMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmNotification = new android.support.v4.app.NotificationCompat.Builder(
				appContext)
				.setContentIntent(alarmPendingIntent)
				.setSmallIcon(2130837700)
				.setTicker(
						appContext.getResources().getString(
								2131165289))
				.setContentTitle("這裡可以填入更新的資料")
				.setContentText("例如 弱電/SOS/越界")
				.setWhen(0)
				.setAutoCancel(false);
	}

	/**
	 * Does nothing until createNotifications has built the builder. Assigning FLAG_NO_CLEAR
	 * replaces every flag the builder set, so the user cannot swipe the notification away.
	 */
	static void updateInfoNotification(String title, String text) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (infoNotification != null && notificationManager != null) {
			infoNotification.setContentTitle(title);
			infoNotification.setContentText(text);
			Notification notification = infoNotification.build();
			notification.flags = Notification.FLAG_NO_CLEAR;
			notificationManager.notify(infoNotificationId, notification);
		}
	}

	/**
	 * Needs audioManager, which is set only at the end of onStartCommand. Raises the ring and
	 * notification volumes to maximum, then posts an alert that repeats its sound (FLAG_INSISTENT)
	 * until it is cancelled or tapped. The vibration pattern waits 100 ms, vibrates 200 ms, pauses
	 * 100 ms, then vibrates 500 ms.
	 */
	static void showAlarmNotification(String title, String text) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (alarmNotification != null && notificationManager != null) {
			// Turn ring and notification volume up to the maximum
			int ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, ringMaxVolume, 0);
			int notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationMaxVolume, 0);
			alarmNotification.setContentTitle(title);
			alarmNotification.setContentText(text);
			Notification notification = alarmNotification.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.vibrate = new long[] { 100L, 200L, 100L, 500L };
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notificationManager.notify(alarmNotificationId, notification);
		}
	}

	/**
	 * Reads the list as 15-character IMEIs joined without separators, after removing CR, LF and
	 * '|'. The count is length / 15, so leftover characters are dropped: for 32 characters,
	 * trackers are built from characters 0–14 and 15–29, and the last 2 are ignored. An empty list
	 * gives an empty array.
	 */
	public static void initTrackers(String imeiParametersList) {

		String cleanedImeiList = imeiParametersList.replace("\r", "").replace("\n", "")
				.replace("|", "");
		trackerCount = cleanedImeiList.length() / 15;
		Logger.info("!!", "mHowManyIMEI:" + trackerCount);
		String[] strIMEI = new String[trackerCount];
		trackers = new GpsTracker[trackerCount];
		for (int i = 0; i < trackerCount; i++) {
			strIMEI[i] = cleanedImeiList.substring(i * 15, i * 15 + 15);
			trackers[i] = new GpsTracker(appContext, strIMEI[i]);

		}

		for (int i = 0; i < MainService.iconNames.length; i++) {

			MainService.iconNames[i] = appContext.getString(2131165262) + " "
					+ String.valueOf(i + 1);

		}

		// Each tracker draws a random fallback icon. The icon stored under its IMEI is kept only
		// if it appears in iconIds; the result is written back so the choice stays the same across
		// restarts.
		for (int i = 0; i < trackerCount; i++) {
			int randomInt = new Random().nextInt(MainService.iconIds.length);
			trackers[i].iconResId = MainService.prefs.getInt(trackers[i].imei,
					iconIds[randomInt]);
			boolean matched = false;
			for (int j = 0; j < MainService.iconIds.length; j++) {
				if (iconIds[j] == trackers[i].iconResId) {
					matched = true;
					break;
				}
			}
			// Fall back to a random icon if the stored one is unknown
			if (!matched) {
				trackers[i].iconResId = iconIds[randomInt];
			}

			// Read from preference in the next page
			trackers[i].iconClipPath = MainService.prefs.getString(
					trackers[i].imei + "iconClip", "");

			// The label defaults to the IMEI when no nickname is stored.
			trackers[i].label = MainService.prefs.getString(
					trackers[i].imei + "NickName", trackers[i].imei);

			SharedPreferences.Editor editor = MainService.prefs.edit();
			editor.putInt(trackers[i].imei, trackers[i].iconResId);
			editor.commit();
		}

		// Sorting happens after the preferences are read, so later index-based calls such as
		// attemptGetInfo(i, …) and sendCommand(…, i) use the sorted positions.
		Arrays.sort(trackers, new DeviceNameComparator());

		for (int i = 0; i < trackerCount; i++) {
			GpsTracker tracker = trackers[i];

			Logger.error("!!", " Tracker init : " + tracker.imei
					+ ", WhichOne : " + String.valueOf(i));

			tracker.commandSender.setImei(tracker.imei);
		}
		// Removing the pending tick before posting keeps a second initialisation from starting two
		// parallel loops. The post below needs timerHandler, which only onStartCommand creates.
		if (timerHandler != null && timerTask != null) {
			timerHandler.removeCallbacks(timerTask);
		}

		timerHandler.postDelayed(timerTask, 1 * 1000);
	}

	// 1秒Timer
	static final Runnable timerTask = new CounterTimerTask();

	public static void detachActivity(Activity a) {
	}

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity activity;

	public static Locale locale = Locale.getDefault();
	
	private static Locale currentLocale = Locale.ENGLISH;
	
	static int startId;

	/**
	 * Searches linearly by IMEI and returns the id itself when no tracker matches or the array is
	 * not built yet.
	 */
	public static String getNickName(String strDeviceID) {

		String strRet = strDeviceID;
		if (trackers != null) {
			for (GpsTracker dev : trackers) {

				if (dev.imei.equals(strDeviceID)) {
					strRet = dev.label;
					break;
				}
			}
		}
		return strRet;
	}

	/**
	 * Returns an empty string when no tracker matches.
	 */
	public static String getIconClip(String strDeviceID) {
		String strRet = "";
		for (GpsTracker dev : trackers) {

			if (dev.imei.equals(strDeviceID)) {
				strRet = dev.iconClipPath;
				break;
			}
		}
		return strRet;
	}

	/**
	 * Returns -1 when no tracker matches or the array is not built yet.
	 */
	public static int getIconId(String strDeviceID) {
		int iRet = -1;
		if (trackers != null) {
			for (GpsTracker dev : trackers) {

				if (dev.imei.equals(strDeviceID)) {
					iRet = dev.iconResId;
					break;
				}
			}
		}
		return iRet;
	}

	/**
	 * Case-sensitive match of three alarm type names to string resources; any other name gives -1.
	 */
	public static int getAlarmTitle(String deviceAlarm) {
		int iRet = -1;

		if (deviceAlarm.equals("Voltage")) {
			iRet = 2131165290;
		} else if (deviceAlarm.equals("Geofence")) {
			iRet = 2131165291;
		} else if (deviceAlarm.equals("Sos")) {
			iRet = 2131165292;
		}
		return iRet;
	}

	public static String accessToken = "";

	/**
	 * Passes each tracker its position in the sorted array as the last argument.
	 */
	public static void sendCommandToAllTrackers() {
		for (int i = 0; i < trackers.length; i++) {
			trackers[i].sendCommand(5, null, i);
		}
	}

	/**
	 * Resetting restartCount gives the next run a full period before the timed restart. Only query
	 * tasks are cancelled, with interruption allowed; the database is closed last.
	 */
	public static void shutdownTrackers() {
		restartCount = 0;

		cancelNotifications();

		if (timerHandler != null && timerTask != null) {
			timerHandler.removeCallbacks(timerTask);
		}
		if (trackers != null) {
			Logger.error(" AAAA ");
			for (int i = 0; i < trackerCount; i++) {
				Logger.error(" BBBB ");
				if (trackers[i].queryTask != null){
					boolean cancelled = trackers[i].queryTask.cancel(true);
					Logger.error(String.valueOf(cancelled) + " <--- /////");
					
				}else{
					Logger.error(" CCCC ");
				}
			}

		} else {
			Logger.error(" DDDDD ");
		}
		database.close();
	}

	/**
	 * A non-null authTask blocks a second login from starting at the same time. If the login
	 * screen's fields exist, they are filled in and progress is shown, and then the task runs on a
	 * new cached thread pool with the stored credentials.
	 */
	public static void startAuthTask() {
		if (MainService.authTask != null) {
			Logger.warn(" MainService.mAuthTask != null <============ ");
		} else {
			if (LoginActivity.usernameField != null
					&& LoginActivity.passwordField != null) {

				LoginActivity.usernameField.setText(MainService.userId);
				LoginActivity.passwordField.setText(MainService.password);
				LoginActivity.statusText.setText(2131165307);
				LoginActivity.setProgressVisible(true);
			}
			authTask = new LoginTask();
			authTask.executeOnExecutor(Executors.newCachedThreadPool(),
					MainService.userId, MainService.password);
		}
	}

	public static EventDbHelper database = null;

	/**
	 * Reads the Wi-Fi sleep policy from Settings.System below API 17 and from Settings.Global from
	 * API 17 on. It returns true only when the value is 0, which includes a missing setting,
	 * because the value starts at 0.
	 */
	private static boolean isWifiSleepNever() {
		boolean result = true;

		ContentResolver cr = appContext.getContentResolver();

		if (Build.VERSION.SDK_INT < 17) {
			int value = 0;
			try {
				value = Settings.System.getInt(cr,
						Settings.System.WIFI_SLEEP_POLICY);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (value == 0) {

			} else {
				result = false;
			}
		} else {
			int value = 0;
			try {
				value = Settings.Global.getInt(cr,
						Settings.Global.WIFI_SLEEP_POLICY);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (value == 0) {

			} else {
				result = false;
			}

		}

		return result;

	}

	private GoogleAnalytics analytics;

	private Tracker analyticsTracker;

	boolean firstRun = true;

	/**
	 * Ticks since the last shutdown; the timer task schedules a restart once it passes 10800.
	 */
	static int restartCount = 0;

	/**
	 * Skipped while a refresh is marked as running. Otherwise it restarts the countdown and asks
	 * every tracker for info, passing its index.
	 */
	public static void refreshTrackers() {
		if (refreshing == false) {
			countdown = refreshTime;
			for (int  i= 0; i < trackerCount; i++) {
					
					trackers[i].attemptGetInfo(i, false);
			}
		}

	}

	/**
	 * Called when the app's task is removed. The Bluetooth receiver and the service binding are
	 * released only if ListActivity set up Bluetooth; the IllegalArgumentException thrown when
	 * either was never registered or bound is ignored.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.info("!!", " ! Service onTaskRemoved");
		shutdownTrackers();
		if (ListActivity.appContext != null && ListActivity.bluetoothSupported) {
			try {
				unregisterReceiver(LocationHelper.gattReceiver);
			} catch (IllegalArgumentException e) {
			}
			try {
				unbindService(ListActivity.bleConnection);
			} catch (IllegalArgumentException e) {
			}
		}
		stopSelf();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		Logger.info("!!", " ! Service Distory");
		shutdownTrackers();
		super.onDestroy();
	}

	/**
	 * The system passes startId 1 on the first start after creation, so the analytics event is
	 * sent once per service instance.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainService.startId = startId;

		Logger.warn("!!", String.valueOf(startId));
		Logger.warn("!!", String.valueOf(MainService.startId));
		Logger.warn("!!", String.valueOf(startId));
		Logger.warn("!!", String.valueOf(MainService.startId));
		Logger.warn("!!", String.valueOf(startId));
		Logger.warn("!!", String.valueOf(MainService.startId));
		Logger.warn("!!", String.valueOf(startId));

		Logger.warn("bTrackerDone :", String.valueOf(trackerDone));
		Logger.warn("bTrackerDone :", String.valueOf(trackerDone));
		Logger.warn("bTrackerDone :", String.valueOf(trackerDone));
		Logger.warn("bTrackerDone :", String.valueOf(trackerDone));

		if (startId == 1) {
			// Analytic
			analytics = GoogleAnalytics.getInstance(appContext);
			analyticsTracker = analytics.newTracker("UA-00000000-0");

			analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Service")
					.setAction("Init").setLabel("label").setValue(1L).build());

		}

		// Loaded before anything else, because the rest of this method and initTrackers read it.
		MainService.prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		isWifiSleepNever();

		// An unknown "Lang" value leaves the locale as it was, since no branch matches.
		String strPrefsLang = prefs.getString("Lang", "default");
		if (strPrefsLang.equals("default")) {

			MainService.currentLocale = Locale.getDefault();
		} else if (strPrefsLang.equals("en")) {
			MainService.currentLocale = Locale.ENGLISH;
		} else if (strPrefsLang.equals("zh_CN")) {
			MainService.currentLocale = Locale.SIMPLIFIED_CHINESE;
		} else if (strPrefsLang.equals("zh_tw")) {
			MainService.currentLocale = Locale.TRADITIONAL_CHINESE;
		} else if (strPrefsLang.equals("zh_TW")) {
			MainService.currentLocale = Locale.TRADITIONAL_CHINESE;
		} else if (strPrefsLang.equals("tr_TR")) {
			MainService.currentLocale = new Locale("tr", "TR");
		} else if (strPrefsLang.equals("bg_BG")) {
			MainService.currentLocale = new Locale("bg", "BG");
		}

		Configuration screenConfig = new Configuration();
		screenConfig.locale = MainService.currentLocale;
		Locale.setDefault(screenConfig.locale);
		getBaseContext()
				.getResources()
				.updateConfiguration(
						screenConfig,
						getBaseContext().getResources().getDisplayMetrics());

		// The trailing slash lets callers append a file name directly.
		MainService.cacheDirPath = appContext.getCacheDir().toString() + "/";

		// A failure to create the folder is only logged and does not stop start-up.
		File mCapturedImageDir = new File(
				Environment.getExternalStorageDirectory(), "/fenreviaTracker/");
		if (!mCapturedImageDir.exists()) {
			boolean mkdirSuccess = mCapturedImageDir.mkdirs();

			if (!mkdirSuccess) {
				Logger.warn("!! :: ", "Problem creating Image folder");
			}
		}


		MainService.userId = MainService.prefs.getString("ID", "");
		MainService.password = MainService.prefs.getString("PWD", "");


		MainService.refreshTime = MainService.prefs.getInt("RefreshTime", 30);
		MainService.imeiList = MainService.prefs.getString("strImei", "");
		MainService.accessToken = MainService.prefs.getString("mAccessToken", "");


		String strLang = MainService.prefs.getString("Lang", "default");
		if (strLang.equals("default")) {
			MainService.locale = Locale.getDefault();
		} else if (strLang.equals("en")) {
			MainService.locale = Locale.ENGLISH;
		} else if (strLang.equals("zh_CN")) {
			MainService.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (strLang.equals("zh_tw")) {
			MainService.locale = Locale.TRADITIONAL_CHINESE;
		} else if (strLang.equals("zh_TW")) {
			MainService.locale = Locale.TRADITIONAL_CHINESE;
		} else if (strLang.equals("tr_TR")) {
			MainService.locale = new Locale("tr", "TR");
		} else if (strLang.equals("bg_BG")) {
			MainService.locale = new Locale("bg", "BG");
		}


		Locale.setDefault(MainService.locale);

		Configuration config = new Configuration();
		config.locale = MainService.locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());
		MainService.timezone = MainService.prefs.getString("Timezone", "Auto");

		MainService.backgroundEnabled = MainService.prefs.getBoolean(
				"bEnableBackground", true);
		lowPowerAlarm = MainService.prefs.getBoolean("alarm_item_low_power",
				true);
		geofenceAlarm = MainService.prefs.getBoolean("alarm_item_geofence",
				true);
		sosAlarm = MainService.prefs.getBoolean("alarm_item_sos", true);
		btDisconnectAlarm=MainService.prefs.getBoolean("alarm_item_bt_disconnect",true);
		MainService.serverUrl = MainService.prefs.getString("ServerUrl", "http://203.0.113.10");
		MainService.prefs.getFloat("mVoltageLevel", 3.99F);

		MainService.uiHandler = new DeviceEventHandler(this);


		// Clearing the task references lets startIfLoggedIn start a new login, and a countdown of
		// 0 makes the first tick refresh at once.
		MainService.authTask = null;
		MainService.fetchTask = null;

		refreshing = false;
		MainService.trackerDone = false;
		countdown = 0;

		// Without removing the old callback, the previous Handler would keep ticking next to the
		// new one.
		if (timerHandler != null && timerTask != null) {
			Logger.warn(" <==========  WE GOT BUG !!!");
			Logger.warn(" <==========  WE GOT BUG !!!");
			Logger.warn(" <==========  WE GOT BUG !!!");
			Logger.warn(" <==========  WE GOT BUG !!!");
			timerHandler.removeCallbacks(timerTask);
		}
		timerHandler = new Handler();

		// A null intent means the system restarted the sticky service. launchedByUser becomes true
		// only for a non-null intent with no extras, or for any intent when background mode is
		// off. The alarm's "interval_restart" extra marks an automatic restart, and other extras
		// leave the flag unchanged.
		if (intent != null && MainService.backgroundEnabled) {
			Logger.warn(" ! Service 1111");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.getBoolean("interval_restart") == true) {
					MainService.launchedByUser = false;
				}
			} else {
				MainService.launchedByUser = true;
			}
			MainService.startIfLoggedIn();
			MainService.createNotifications();
		} else if (intent != null && !MainService.backgroundEnabled) {
			Logger.warn(" ! Service 2222");
			MainService.launchedByUser = true;
			MainService.startIfLoggedIn();
			MainService.createNotifications();
		} else if (intent == null && MainService.backgroundEnabled) {
			Logger.warn(" ! Service 3333");
			MainService.launchedByUser = false;
			notificationVisible=true;
			MainService.startIfLoggedIn();
			MainService.createNotifications();
		} else if (intent == null && !MainService.backgroundEnabled) {
			Logger.warn(" ! Service 4444");
			MainService.launchedByUser = false;
			MainService.startIfLoggedIn();
			MainService.createNotifications();
		}

		// Keep service running until it is explicitly stopped, so return sticky.
		MainService.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		return START_STICKY;
	}

	/**
	 * With an empty user id or password, no login runs, so the tracker list is never fetched and
	 * the timer never starts.
	 */
	private static void startIfLoggedIn() {
		if (MainService.userId.length() == 0
				|| MainService.password.length() == 0) {
		} else {
			MainService.startAuthTask();
		}
	}

	public static AudioManager audioManager;
}
