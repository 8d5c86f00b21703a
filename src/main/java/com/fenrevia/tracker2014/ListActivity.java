/*
 * Runs the main tracker screen: a map area with a detail panel that slides over it, a navigation
 * drawer listing the tracked devices, and an options menu whose dialogs change settings. Nearly
 * all state is kept in static fields, so the static helpers can reach views, maps and settings
 * without an instance. onCreate must run first: it loads the preferences, measures the screen,
 * finds the views and sets up the maps that refreshMapData, selectDevice and setPanelHeight later
 * change. A change of language or timezone, and a switch to map provider 2, saves the choice,
 * stops MainService, schedules the login screen for half a second later and ends the process.
 */
package com.fenrevia.tracker2014;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.MapFragment;
import com.fenrevia.ble.BleService;
import com.fenrevia.service.MainService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

/**
 * Activity behind the device list and map screen. It also receives the Google map's marker click,
 * camera change and map click callbacks, and their behaviour depends on DetailFragment2.navIndex.
 */
public class ListActivity
  extends FragmentActivity
  implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.GoogleMap.OnCameraChangeListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.m
{
  /**
   * Locale used for resources. onCreate rebuilds it from the "Lang" preference and makes it the
   * process default before inflating the layout.
   */
  public static Locale appLocale = Locale.getDefault();
  private static DrawerLayout drawerLayout;
  public static Fragment historyFragment;
  public static Fragment infoFragment;
  public static Fragment settingsFragment;
  public static Fragment editFragment;
  public static Fragment geofenceFragment;
  /**
   * Owner of the alert dialogs built by the static methods. onCreate sets it, so none of those
   * dialogs can be shown before then.
   */
  static Activity activity;
  static TextView statusText;
  private static ListView drawerList;
  private static ActionBar actionBar;
  private static Handler statusHandler = new Handler();
  private static FragmentManager fragmentManager;
  /**
   * These settings are read from SharedPreferences in onCreate. The setters below write them back
   * with commit().
   */
  public static int speedSetting;
  public static String timezone;
  public static boolean enableLaccidHistory;
  static boolean keepScreenOn;
  /**
   * Selected map provider. It defaults to 1 when nothing is stored, and updateMapVisibility shows
   * the map only for 1.
   */
  public static int mapProvider;
  private static ImageView streetViewButton;
  private static ImageView mapTypeButton;
  static ImageView arrowView;
  static RelativeLayout.LayoutParams arrowParams;
  static ProgressDialog loadingDialog;
  public static com.google.android.gms.maps.GoogleMap gmsMap;
  /**
   * Google markers and circles, one per tracker and indexed like MainService.trackers. onCreate
   * resets them to null and createGmsOverlays fills them once. selectDevice does nothing while
   * gmsMarkers is null.
   */
  public static com.google.android.gms.maps.model.Marker[] gmsMarkers;
  public static com.google.android.gms.maps.model.Circle[] gmsCircles;
  private static InfoWindow infoWindow;
  public static MapView baiduMapView;
  public static BaiduMap baiduMap;
  /**
   * Baidu markers and circles at the same indices as the Google ones. They exist only when the
   * layout holds a Baidu MapView.
   */
  public static Marker[] markers;
  public static Circle[] circles;
  static ru.yandex.yandexmapkit.MapView yandexMapView;
  static MapController mapController;
  static ru.yandex.yandexmapkit.OverlayManager yandexOverlayManager;
  static Overlay[] yandexOverlays;
  private static ru.yandex.yandexmapkit.balloon.BalloonItem[] yandexMarkers;
  private static Fragment currentFragment;
  /**
   * Index saved under "Log2WhichOne", -1 if none. The first refreshMapData pass reopens that
   * device.
   */
  private static int savedDeviceIndex;
  /**
   * Index of the device shown in the detail panel, or -1 when none is selected. It is also used as
   * the tracker index by the marker popups.
   */
  public static int selectedIndex;
  static FrameLayout mapContainer;
  public static SharedPreferences prefs;
  public static Handler messageHandler;
  public static FrameLayout detailPanel;
  private ActionBarDrawerToggle drawerToggle;
  /**
   * Becomes true in onCreate once the layout is inflated. setMapProvider restarts the app only
   * after that point.
   */
  boolean initialized = false;
  
  /**
   * Refresh interval in seconds. setRefreshTime sets it to one of 15, 30, 60, 120, 180 or 300.
   */
  static int refreshSeconds = 0;
  static Handler scrollHandler = new Handler();
  private boolean mapReady = false;
  int countdown = -10;
  static int scrollStep = 0;
  static boolean scrolling = false;
  /**
   * These layout params are captured once in onCreate and changed in place by setPanelHeight.
   */
  static RelativeLayout.LayoutParams detailPanelParams;
  static ViewGroup.LayoutParams mapContainerParams;
  /**
   * Pixel sizes measured in onCreate. contentHeight is the screen height minus the status bar and
   * the action bar, and the detailOffset values are fixed fractions of it.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static int statusBarHeight = 0;
  public static int actionBarHeight = 0;
  public static int contentHeight = 0;
  static int detailOffsetTop = 0;
  static int detailOffsetMiddle = 0;
  static int detailOffsetEnd = 0;
  static int arrowHeight = 0;
  private static Point screenSize;
  /**
   * True until the first refreshMapData pass opens the detail panel and selects a device. The
   * launching intent can set it to false through the "bInitPass" extra.
   */
  private static boolean initPass = true;
  /**
   * The device dialog currently shown, kept so that a new one can cancel it first.
   */
  private static AlertDialog currentDialog;
  
  /**
   * Shows a modal dialog for tracker whichOne. Any earlier device dialog still on screen is
   * cancelled first, so only one is open at a time. The message is the IMEI, the label and a fixed
   * string, one per line. The single negative button gets the tracker index through
   * ApplyItemClickListener.
   */
  public static void showDeviceDialog(int whichOne, int messageRes)
  {
    if ((currentDialog != null) && (currentDialog.isShowing())) {
      currentDialog.cancel();
    }
    // title and message end up the same: three parts joined with CRLF.
    String title = "";
    String message = "";
    title = MainService.trackers[whichOne].imei;
    title = title + "\r\n";
    title = title + MainService.trackers[whichOne].label;
    title = title + "\r\n";
    title = title + appContext.getString(2131165316);
    message = title;
    
    AlertDialog.Builder alert_dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
    alert_dialog.setTitle(2131165260).setMessage(message).setCancelable(false).setIcon(2130837700).setNegativeButton(2131165317, new ApplyItemClickListener(whichOne));
    
    currentDialog = alert_dialog.create();
    currentDialog.show();
  }
  
  /**
   * Size of the map area in pixels. It stays -1 until onCreate sets it, so positionView must not
   * run before that.
   */
  private static int mapHeightPx = -1;
  private static int mapWidthPx = -1;
  
  // Positions are given in a 720 x 1144 design grid and scaled to the map area
  private static void positionView(View view, float positionX, float positionY, float sizeX, float sizeY) {
    // Worked example with mapHeightPx 1000 and mapWidthPx 720, for positionY 100, sizeY 99,
    // positionX 609 and sizeX 100. The top margin is 100/1144*1000 = 87, the bottom margin is
    // 945/1144*1000 = 826, the left margin is 609 and the right margin is 11. The fractions
    // truncate toward zero.
    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)view.getLayoutParams();
    
    int itop = (int)(positionY / 1144.0F * mapHeightPx);
    int ibottom = (int)((1144.0F - positionY - sizeY) / 1144.0F * mapHeightPx);
    int ileft = (int)(positionX / 720.0F * mapWidthPx);
    int iright = (int)((720.0F - positionX - sizeX) / 720.0F * mapWidthPx);
    rl.topMargin = itop;
    rl.bottomMargin = ibottom;
    rl.leftMargin = ileft;
    rl.rightMargin = iright;
    view.setLayoutParams(rl);
    view.setVisibility(View.VISIBLE);
  }
  
  /**
   * Stores the map provider and either refreshes map visibility or restarts the app. A restart
   * happens when the activity is initialized and provider is 2, even if 2 was already stored,
   * because restart is worked out before the comparison.
   */
  static void setMapProvider(ListActivity listActivity, int provider)
  {
    boolean restart = listActivity.initialized && (provider == 2);
    if (mapProvider != provider) {
      // The preference is written only on a real change. commit() writes synchronously, so the
      // value is saved before a System.exit below.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("mMapProvider", provider);
      editor.commit();
      mapProvider = provider;
    }
    if (restart) {
      // The restart order matters: cancel notifications, stop the service, arm the alarm, release
      // Bluetooth, then exit. The alarm brings LoginActivity back 500 ms later in a new process.
      MainService.cancelNotifications();
      listActivity.stopService(new Intent(listActivity, MainService.class));
      // Relaunch the login screen shortly after the process exits
      PendingIntent restartIntent = PendingIntent.getActivity(listActivity, 123456, new Intent(listActivity, LoginActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
      ((AlarmManager)listActivity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500L, restartIntent);
      // gattReceiver is registered in onCreate only when bluetoothSupported is true. Unregistering
      // under the same condition keeps the calls paired, and bleBound guards the unbind in the
      // same way.
      if (bluetoothSupported) {
        listActivity.unregisterReceiver(LocationHelper.gattReceiver);
        if (listActivity.bleBound) {
          listActivity.unbindService(bleConnection);
        }
      }
      System.exit(0);
    } else {
      // No restart: only the map container and the map buttons change to match the provider.
      updateMapVisibility();
    }
  }
  
  /**
   * Saves a new timezone and restarts the app when it differs from the stored one, with "Auto" as
   * the default. The static timezone field is not changed here. onCreate reloads it in the
   * restarted process.
   */
  static void setTimezone(ListActivity listActivity, String zone)
  {
    if (!prefs.getString("Timezone", "Auto").equals(zone)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("Timezone", zone);
      editor.commit();
      MainService.cancelNotifications();
      boolean result = listActivity.stopService(new Intent(listActivity, MainService.class));
      Logger.info(" ! stopService by Menu_Timezone " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Timezone " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Timezone " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Timezone " + String.valueOf(result));
      // Relaunch the login screen shortly after the process exits
      PendingIntent restartIntent = PendingIntent.getActivity(listActivity, 123456, new Intent(listActivity, LoginActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
      ((AlarmManager)listActivity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500L, restartIntent);
      if (bluetoothSupported) {
        listActivity.unregisterReceiver(LocationHelper.gattReceiver);
        if (listActivity.bleBound) {
          listActivity.unbindService(bleConnection);
        }
      }
      System.exit(0);
    }
  }
  
  /**
   * Raises an alarm two ways: a modal dialog on the activity and a status bar notification under
   * notificationId. Any earlier notification with that id is cancelled first. detail is appended
   * to the title string.
   */
  static void showAlarmNotification(String detail)
  {
    notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(notificationId);
    Intent intent = new Intent(appContext, ListActivity.class);
    // CLEAR_TOP together with SINGLE_TOP makes a tap on the notification return to a ListActivity
    // already in the task rather than stack a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // With request code 0 and FLAG_UPDATE_CURRENT, every alarm reuses one PendingIntent and
    // updates its extras.
    PendingIntent contentIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    String ticker = appContext.getString(2131165391);
    String title = String.format(Locale.getDefault(), "%s%s", appContext.getString(2131165387), detail);
    String text = appContext.getString(2131165391);
    ConfirmCancelListener dialogListener = new ConfirmCancelListener();
    
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
    builder.setTitle(2131165260).setMessage(text + "\r\n" + title).setCancelable(false).setIcon(2130837700).setNegativeButton(2131165258, dialogListener);
    notifyDialog = builder.create();
    notifyDialog.show();
    
    // setAutoCancel removes the notification once it is tapped.
    notificationBuilder = new NotificationCompat.Builder(appContext).setContentIntent(contentIntent).setSmallIcon(2130837700).setTicker(ticker).setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
    Notification notification = notificationBuilder.build();
    // When btDisconnectAlarm is set, the ring and notification streams are set to their maximum
    // volume. FLAG_INSISTENT then repeats the sound until the notification is cancelled. Assigning
    // flags here replaces the flags the builder produced, and FLAG_AUTO_CANCEL is added again for
    // that reason.
    if (MainService.btDisconnectAlarm) {
      int maxRingVolume = MainService.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
      MainService.audioManager.setStreamVolume(AudioManager.STREAM_RING, maxRingVolume, 0);
      int maxNotificationVolume = MainService.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
      MainService.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxNotificationVolume, 0);
      notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
    }
    // Sound is added for every alarm, not only Bluetooth ones. The vibrate pattern alternates off
    // and on times in milliseconds: wait 100, vibrate 200, wait 100, vibrate 500.
    notification.defaults |= Notification.DEFAULT_SOUND;
    notification.vibrate = new long[] { 100L, 200L, 100L, 500L };
    notificationManager.notify(notificationId, notification);
  }
  
  /**
   * Shows an event alarm dialog for tracker whichOne, dated with the current local time. Each
   * tracker keeps one dialog slot per event type ("Voltage", "Geofence", "Sos"), and a new dialog
   * dismisses the one in the same slot. Any other eventType gets an empty message and is never
   * shown.
   */
  static void showEventDialog(String eventType, final int whichOne, boolean showNeutral, final int eventId)
  {
    String title0 = "";
    String message = "";
    String slashString = "";
    

    // Builds "yyyy/MM/dd HH:mm:ss" followed by a fixed string. Time.month is 0-based, so January
    // (0) becomes "01". Each field is padded to two digits, so 7 seconds becomes "07".
    Time now = new Time();
    now.setToNow();
    slashString = String.valueOf(now.year);
    slashString = slashString + "/";
    slashString = slashString + String.format("%02d", now.month + 1);
    slashString = slashString + "/";
    slashString = slashString + String.format("%02d", now.monthDay);
    slashString = slashString + " ";
    slashString = slashString + String.format("%02d", now.hour);
    slashString = slashString + ":";
    slashString = slashString + String.format("%02d", now.minute);
    slashString = slashString + ":";
    slashString = slashString + String.format("%02d", now.second);
    slashString = slashString + " ";
    slashString = slashString + appContext.getString(2131165297);
    
    // The three branches differ only in the type string placed between the time line and the IMEI
    // and label lines.
    if (eventType.equals("Voltage"))
    {
      message = title0;
      message = message + slashString;
      message = message + "\r\n";
      message = message + appContext.getString(2131165290);
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].imei;
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].label;
    }
    else if (eventType.equals("Geofence"))
    {
      message = title0;
      message = message + slashString;
      message = message + "\r\n";
      message = message + appContext.getString(2131165291);
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].imei;
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].label;
    }
    else if (eventType.equals("Sos"))
    {
      message = title0;
      message = message + slashString;
      message = message + "\r\n";
      message = message + appContext.getString(2131165292);
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].imei;
      message = message + "\r\n";
      message = message + MainService.trackers[whichOne].label;
      
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
    // The dialog cannot be cancelled with Back, so it closes only through its buttons. The
    // negative button goes to CancelNotificationListener.
    builder.setTitle(2131165260).setMessage(message).setCancelable(false).setIcon(2130837700).setNegativeButton(2131165294, new CancelNotificationListener());
    // The neutral button appears only when the event asks for it. Both extra buttons carry
    // eventId, the event row id.
    if (showNeutral) {
      builder.setNeutralButton(appContext.getString(2131165295), new StatusTwoClickListener(eventId));
    }
    // The positive button is always added. Its listener gets eventId like the neutral one.
    builder.setPositiveButton(appContext.getString(2131165296), new StatusThreeClickListener(eventId));
    
    // The dialog is kept on the tracker object so that a later event of the same type can dismiss
    // it.
    if (eventType.equals("Voltage"))
    {
      if ((MainService.trackers[whichOne].voltageAlertDialog != null) && (MainService.trackers[whichOne].voltageAlertDialog.isShowing())) {
        MainService.trackers[whichOne].voltageAlertDialog.dismiss();
      }
      MainService.trackers[whichOne].voltageAlertDialog = builder.create();
      MainService.trackers[whichOne].voltageAlertDialog.show();
    }
    else if (eventType.equals("Geofence"))
    {
      if ((MainService.trackers[whichOne].geofenceAlertDialog != null) && (MainService.trackers[whichOne].geofenceAlertDialog.isShowing())) {
        MainService.trackers[whichOne].geofenceAlertDialog.dismiss();
      }
      MainService.trackers[whichOne].geofenceAlertDialog = builder.create();
      MainService.trackers[whichOne].geofenceAlertDialog.show();
    }
    else if (eventType.equals("Sos"))
    {
      if ((MainService.trackers[whichOne].sosAlertDialog != null) && (MainService.trackers[whichOne].sosAlertDialog.isShowing())) {
        MainService.trackers[whichOne].sosAlertDialog.dismiss();
      }
      MainService.trackers[whichOne].sosAlertDialog = builder.create();
      MainService.trackers[whichOne].sosAlertDialog.show();
    }
  }
  
  /**
   * Picks one of five battery images from a voltage string. The ranges are at least 4.1, 3.8 to
   * 4.1, 3.65 to 3.8, 3.6 to 3.65, and below 3.6. The float limits are widened to double, so "3.8"
   * parses to a value above 3.8F and lands in the second range.
   */
  public static void setBatteryIcon(String voltage, ImageView batteryIcon)
  {
    double volt = 0.0D;
    try
    {
      // Text that does not parse leaves volt at 0.0, which gives the lowest image. "NaN" parses
      // but fails every comparison, so the image stays as it was.
      volt = Double.parseDouble(voltage);
    }
    catch (NumberFormatException e) {}
    if (4.1F <= volt)
    {
      batteryIcon.setImageDrawable(appContext.getResources().getDrawable(2130837711));
    }
    else if ((3.8F <= volt) && (volt < 4.1F))
    {
      batteryIcon.setImageDrawable(appContext.getResources().getDrawable(2130837712));
    }
    else if ((3.65F <= volt) && (volt < 3.8F))
    {
      batteryIcon.setImageDrawable(appContext.getResources().getDrawable(2130837713));
    }
    else if ((3.6F <= volt) && (volt < 3.65F))
    {
      batteryIcon.setImageDrawable(appContext.getResources().getDrawable(2130837714));
    }
    else if (volt < 3.6F)
    {
      batteryIcon.setImageDrawable(appContext.getResources().getDrawable(2130837715));
    }
  }
  
  /**
   * Maps the dialog position to a language code in the same order as the language list in
   * onOptionsItemSelected. An unknown position becomes "default". A change restarts the app so
   * that onCreate applies the new locale.
   */
  static void setLanguage(ListActivity listActivity, int choice)
  {
    String lang = "default";
    switch (choice)
    {
    case 0: 
      lang = "default";
      break;
    case 1: 
      lang = "en";
      break;
    case 2: 
      lang = "zh_CN";
      break;
    case 3: 
      lang = "zh_TW";
      break;
    case 4: 
      lang = "tr_TR";
      break;
    case 5: 
      lang = "bg_BG";
      break;
    default: 
      break;
    }
    // The stored "Lang" default is "default", so choosing position 0 when nothing is stored writes
    // nothing and does not restart.
    if (!prefs.getString("Lang", "default").equals(lang)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("Lang", lang);
      editor.commit();
      MainService.cancelNotifications();
      boolean result = listActivity.stopService(new Intent(listActivity, MainService.class));
      Logger.info(" ! stopService by Menu_Lang " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Lang " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Lang " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_Lang " + String.valueOf(result));
      // Relaunch the login screen shortly after the process exits
      PendingIntent restartIntent = PendingIntent.getActivity(listActivity, 123456, new Intent(listActivity, LoginActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
      ((AlarmManager)listActivity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500L, restartIntent);
      if (bluetoothSupported) {
        listActivity.unregisterReceiver(LocationHelper.gattReceiver);
        if (listActivity.bleBound) {
          listActivity.unbindService(bleConnection);
        }
      }
      System.exit(0);
    }
  }
  
  /**
   * Refreshes the map after new tracker data arrives and shows the update notice. Markers and
   * circles move only in device mode (navIndex 0). The first call after launch also opens the
   * detail panel and selects a device.
   */
  public static void refreshMapData() {
    showStatusText();
    switch (DetailFragment2.navIndex)
    {
    case 0: 
      // Each tracker's Google marker and circle follow locationLatLng, and the Baidu ones follow
      // baiduLatLng. createGmsOverlays, and createMarkersAndCircles when Baidu is present, must
      // already have filled the arrays.
      for (int i = 0; i < MainService.trackerCount; i++)
      {
        Logger.warn("    UpdateOnceData : " + String.valueOf(i));
        if (MainService.trackers[i].locationLatLng == null) {
          Logger.warn(" !!!!! GOT BUG  359");
          Logger.warn(" !!!!! GOT BUG  359");
          Logger.warn(" !!!!! GOT BUG  359");
          Logger.warn(" !!!!! GOT BUG  359");
          Logger.warn(" !!!!! GOT BUG  359");
        }
        
        // The marker title is the GPS time. The info window adapters show it as their heading.
        gmsMarkers[i].setTitle(MainService.trackers[i].gpsTime);
        gmsMarkers[i].setPosition(MainService.trackers[i].locationLatLng);
        gmsCircles[i].setCenter(MainService.trackers[i].locationLatLng);
        
        // The 700 m circles on both maps follow gpsLocated. The visibility setter is called only
        // when the state actually changes.
        if (MainService.trackers[i].gpsLocated) {
          if (!gmsCircles[i].isVisible()) {
            gmsCircles[i].setVisible(true);
          }
          if ((baiduMapView != null) && 
            (!circles[i].isVisible())) {
            circles[i].setVisible(true);
          }
          
        }
        else
        {
          if (gmsCircles[i].isVisible()) {
            gmsCircles[i].setVisible(false);
          }
          if ((baiduMapView != null) && 
            (circles[i].isVisible())) {
            circles[i].setVisible(false);
          }
        }
        
        if (baiduMapView != null) {
          if (i == 8) {
            Logger.warn("break");
          }
          markers[i].setTitle(MainService.trackers[i].gpsTime);
          // A new Baidu LatLng is built from baiduLatLng, which is kept apart from the Google
          // coordinate locationLatLng.
          markers[i].setPosition(new LatLng(MainService.trackers[i].baiduLatLng.latitude, MainService.trackers[i].baiduLatLng.longitude));
          
          circles[i].setCenter(new LatLng(MainService.trackers[i].baiduLatLng.latitude, MainService.trackers[i].baiduLatLng.longitude));
        }
        

        // This runs inside the loop, so messageHandler gets one message for the selected index per
        // tracker. arg1 carries the index.
        if ((baiduMapView != null) && 
          (markers.length > selectedIndex) && (selectedIndex >= 0))
        {
          Message msg = new Message();
          msg.what = 8471;
          msg.arg1 = selectedIndex;
          messageHandler.sendMessage(msg);
        }
      }
      
      // With a selection, the Google map reopens that marker's info window, refreshes the info
      // fragment and recentres while keeping the current zoom.
      if (selectedIndex != -1) {
        gmsMarkers[selectedIndex].showInfoWindow();
        ((DetailInfoFragment)infoFragment).updateDisplay();
        gmsMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(MainService.trackers[selectedIndex].locationLatLng, gmsMap.getCameraPosition().zoom));
      }
      
      break;
    default: 
      break;
    }
    
    // First pass after launch: show the panel at the middle stop and place the arrow above it.
    if (initPass)
    {
      detailPanel.setVisibility(View.VISIBLE);
      setPanelHeight(detailOffsetMiddle);
      
      // Worked example with screenWidth 720: posX = (720 - 120) / 2 = 300, using integer division.
      // posY is 120 above the middle stop. positionView reads both through the 720 x 1144 grid.
      float posX = (screenWidth - 120) / 2;
      float posY = contentHeight - detailOffsetMiddle - 120;
      
      positionView(arrowView, (int)posX, (int)posY, 120.0F, 120.0F);
      // The test is > 0, so a saved index of 0, -1 or one past the end selects device 0.
      if ((savedDeviceIndex > 0) && (savedDeviceIndex < MainService.trackers.length)) {
        selectDevice(savedDeviceIndex);
      } else {
        selectDevice(0);
      }
      initPass = false;
    }
  }
  
  /**
   * Moves the split between map and detail panel to panelTop pixels from the top of the content
   * area. Callers pass one of the detailOffset* values, or contentHeight to hide the panel.
   */
  static void setPanelHeight(int panelTop)
  {
    // The map container takes panelTop as its height and the detail panel starts just below it.
    // The negative bottom margin keeps the panel's height while it slides.
    mapContainerParams.height = panelTop;
    mapContainer.setLayoutParams(mapContainerParams);
    
    // Every map view shares the container's params object, so all of them get the same height.
    if (baiduMapView != null) {
      baiduMapView.setLayoutParams(mapContainerParams);
    }
    if (yandexMapView != null) {
      yandexMapView.setLayoutParams(mapContainerParams);
    }
    detailPanelParams.topMargin = panelTop;
    detailPanelParams.bottomMargin = (-panelTop);
    detailPanel.setLayoutParams(detailPanelParams);
    
    // The arrow sits right on the boundary. Its bottom edge is at panelTop and its bottom margin
    // is the rest of contentHeight. With contentHeight 1000 and panelTop 800, the top margin is
    // 800 - arrowHeight and the bottom margin is 200.
    arrowParams.topMargin = (panelTop - arrowHeight);
    arrowParams.bottomMargin = (contentHeight - panelTop);
    arrowView.setLayoutParams(arrowParams);
  }
  
  static void setRefreshTime(ListActivity listActivity, int choice)
  {
    // Indices must match the order of the refresh dialog items, which onOptionsItemSelected maps
    // back from seconds to 0..5.
    switch (choice)
    {
    case 0: 
      refreshSeconds = 15;
      break;
    case 1: 
      refreshSeconds = 30;
      break;
    case 2: 
      refreshSeconds = 60;
      break;
    case 3: 
      refreshSeconds = 120;
      break;
    case 4: 
      refreshSeconds = 180;
      break;
    case 5: 
      refreshSeconds = 300;
      break;
    default: 
      break;
    }
    // The service is told only about a real change. An unknown choice leaves refreshSeconds as it
    // was, so it compares equal and nothing is written.
    if (prefs.getInt("RefreshTime", 0) != refreshSeconds) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("RefreshTime", refreshSeconds);
      editor.commit();
      MainService.setRefreshTime(refreshSeconds);
    } else {
      Logger.warn("!!", " ssame value ");
    }
  }

  /**
   * Rebuilds the drawer list with one row per tracker: an icon, the label and the sleep text. The
   * adapter binds the three keys, in order, to the three view ids. The selected row is ticked
   * again because a new adapter clears the checked state.
   */
  public static void populateDeviceList()
  {
    List<Map<String, Object>> rows = new ArrayList();
    for (int i = 0; i < MainService.trackerCount; i++) {
      Map<String, Object> item = new HashMap();
      // The icon is the clipped image path when that file exists. Otherwise it is the tracker's
      // built-in resource id, so the icon value is either a String or a resource id.
      File iconFile = new File(MainService.trackers[i].iconClipPath);
      if (iconFile.exists()) {
        item.put("icon", MainService.trackers[i].iconClipPath);
      } else {
        item.put("icon", MainService.trackers[i].iconResId);
      }
      item.put("nickname", MainService.trackers[i].label);
      item.put("device_mode", MainService.trackers[i].sleepText);
      rows.add(item);
    }
    
    IconListAdapter adapter = new IconListAdapter(appContext, rows, 2130903082, new String[] { "icon", "nickname", "device_mode" }, new int[] { 2131558594, 2131558595, 2131558596 });
    drawerList.setAdapter(adapter);
    if (selectedIndex >= 0) {
      drawerList.setItemChecked(selectedIndex, true);
    }
  }
  
  /**
   * Makes index the current device: closes the drawer, opens the panel at the middle stop, saves
   * the index, centres each active map on the device and puts a new DetailFragment2 in the panel.
   * Until createGmsOverlays has run, only the drawer closes.
   */
  static void selectDevice(int index)
  {
    drawerLayout.closeDrawer(drawerList);
    if (gmsMarkers != null)
    {
      setPanelHeight(detailOffsetMiddle);
      
      selectedIndex = index;
      
      // Stored as "Log2WhichOne", which onCreate reads back as savedDeviceIndex for the next
      // launch.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("Log2WhichOne", selectedIndex);
      editor.commit();
      
      drawerList.setItemChecked(selectedIndex, true);
      
      // Without a known location no map moves, but the info window and the panel still update.
      if (MainService.trackers[selectedIndex].locationLatLng != null)
      {
        gmsMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(MainService.trackers[selectedIndex].locationLatLng, gmsMap.getCameraPosition().zoom));
        

        if (baiduMapView != null)
        {
          // Baidu centres on the marker's own position, which is in Baidu coordinates, and keeps
          // its current zoom.
          MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(markers[selectedIndex].getPosition()).zoom(baiduMap.getMapStatus().zoom).build());
          
          baiduMap.setMapStatus(update);
        }
        
        if (yandexMapView != null)
        {
          // The Yandex overlays are rebuilt on every selection. The setSelectedItem call below
          // needs the fresh yandexMarkers array.
          createYandexOverlays();
          mapController.setCenter(new ru.yandex.yandexmapkit.utils.GeoPoint(MainService.trackers[selectedIndex].locationLatLng.latitude, MainService.trackers[selectedIndex].locationLatLng.longitude));
        }
      }
      
      if ((gmsMarkers != null) && (gmsMarkers.length > selectedIndex)) {
        gmsMarkers[selectedIndex].showInfoWindow();
      }
      
      if ((markers != null) && (markers.length > selectedIndex))
      {
        Message msg = new Message();
        msg.what = 8471;
        msg.arg1 = selectedIndex;
        messageHandler.sendMessage(msg);
      }
      
      if (yandexMapView != null) {
        mapController.setSelectedItem(yandexMarkers[selectedIndex]);
      }
      
      Logger.warn(" 11111");
      Logger.warn(" 11111");
      Logger.warn(" 11111");
      Logger.warn(" 11111");
      currentFragment = new DetailFragment2();
      // Replaces whatever is in the panel container. The fragment tag is the device index as text.
      fragmentManager.beginTransaction().replace(2131558501, currentFragment, String.valueOf(selectedIndex)).commit();
      Logger.warn(" 222222");
      Logger.warn(" 222222");
      Logger.warn(" 222222");
      Logger.warn(" 222222");
    }
  }
  
  /**
   * Choice 0 turns keep-screen-on on and choice 1 turns it off. Any other value keeps the current
   * setting but still applies the window flag and saves it.
   */
  static void setKeepScreenOn(ListActivity listActivity, int choice)
  {
    if (choice == 0) {
      keepScreenOn = true;
    }
    if (choice == 1) {
      keepScreenOn = false;
    }
    if (keepScreenOn) {
      listActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Logger.verbose("!!", " FLAG_KEEP_SCREEN_ON = turn to ON");
    } else {
      listActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Logger.verbose("!!", " FLAG_KEEP_SCREEN_ON = turn to off");
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("KeepScreenOn", keepScreenOn);
    editor.commit();
  }
  
  /**
   * Adds one Google marker and one 700 m circle per tracker, the first time only. Both start at
   * the placeholder point (i, i) degrees with a dashed placeholder title until refreshMapData
   * moves them. Each marker id is saved on its tracker so that onMarkerClick can map a click back
   * to an index.
   */
  public static void createGmsOverlays() {
    if (gmsMarkers == null) {
      gmsMarkers = new com.google.android.gms.maps.model.Marker[MainService.trackerCount];
      gmsCircles = new com.google.android.gms.maps.model.Circle[MainService.trackerCount];
      
      for (int i = 0; i < MainService.trackerCount; i++)
      {
        com.google.android.gms.maps.model.MarkerOptions gmsMarkerOpt = new com.google.android.gms.maps.model.MarkerOptions();
        gmsMarkerOpt.position(new com.google.android.gms.maps.model.LatLng(i, i));
        

        File iconFile = new File(MainService.trackers[i].iconClipPath);
        if (iconFile.exists()) {
          // The icon file is treated as 160 dpi and scaled to the screen density. A 48 px image on
          // a 320 dpi screen decodes to 96 px.
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
          opts.inTargetDensity = appContext.getResources().getDisplayMetrics().densityDpi;
          opts.inScaled = true;
          Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), opts);
          gmsMarkerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
          gmsMarkerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(MainService.trackers[i].iconResId));
        }
        gmsMarkerOpt.title("----/--/-- --:--:--");
        gmsMarkerOpt.visible(true);
        
        gmsMarkers[i] = gmsMap.addMarker(gmsMarkerOpt);
        // onMarkerClick compares this id with the clicked marker's id to find the tracker.
        MainService.trackers[i].markerId = gmsMarkers[i].getId();
        
        com.google.android.gms.maps.model.CircleOptions gmsCircleOption = new com.google.android.gms.maps.model.CircleOptions();
        gmsCircleOption.center(new com.google.android.gms.maps.model.LatLng(i, i));
        gmsCircleOption.radius(700.0D);
        gmsCircleOption.fillColor(1073777547);
        gmsCircleOption.strokeColor(-1442804853);
        gmsCircleOption.strokeWidth(3.0F);
        gmsCircles[i] = gmsMap.addCircle(gmsCircleOption);
      }
    }
  }
  
  /**
   * Dialog position 0 means enabled and 1 means disabled. The flag flips whenever choice differs
   * from its current position. With the flag on (position 0), choice 1 turns it off, and so would
   * any other value except 0.
   */
  static void setLaccidHistory(ListActivity listActivity, int choice)
  {
    if ((enableLaccidHistory ? 0 : 1) != choice) {
      enableLaccidHistory = !enableLaccidHistory;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("bEnableLACCID_History", enableLaccidHistory);
      editor.commit();
    }
  }

  /**
   * Replaces all Yandex overlays with one overlay per tracker. Each overlay holds one item placed
   * at locationLatLng with the tracker icon, and a balloon that carries the tracker index. It
   * reads locationLatLng of every tracker, so each must already be set. Without a Yandex map view
   * it does nothing.
   */
  public static void createYandexOverlays() { if (yandexMapView != null) {
      yandexMarkers = new PlacemarkBalloonAdapter[MainService.trackerCount];
      // The overlays from the previous call are removed from the manager before new ones are
      // added, so overlays do not pile up on repeated selections.
      if (yandexOverlays != null)
      {
        for (int i = 0; i < yandexOverlays.length; i++) {
          yandexOverlayManager.removeOverlay(yandexOverlays[i]);
        }
      }
      Overlay[] newOverlays = new Overlay[MainService.trackerCount];
      
      for (int i = 0; i < MainService.trackers.length; i++) {
        newOverlays[i] = new Overlay(mapController);
      }
      yandexOverlays = newOverlays;
      ru.yandex.yandexmapkit.overlay.OverlayItem overlayitem;
      for (int i = 0; i < MainService.trackers.length; i++) {
        Drawable drawable = null;
        File iconFile = new File(MainService.trackers[i].iconClipPath);
        // Same density scaling as the Google markers: the file is treated as 160 dpi and scaled to
        // the screen.
        if (iconFile.exists()) {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
          opts.inTargetDensity = appContext.getResources().getDisplayMetrics().densityDpi;
          opts.inScaled = true;
          Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), opts);
          drawable = new BitmapDrawable(appContext.getResources(), bitmap);
          overlayitem = new ru.yandex.yandexmapkit.overlay.OverlayItem(new ru.yandex.yandexmapkit.utils.GeoPoint(MainService.trackers[i].locationLatLng.latitude, MainService.trackers[i].locationLatLng.longitude), drawable);
        } else {
          drawable = appContext.getResources().getDrawable(MainService.trackers[i].iconResId);
          overlayitem = new ru.yandex.yandexmapkit.overlay.OverlayItem(new ru.yandex.yandexmapkit.utils.GeoPoint(MainService.trackers[i].locationLatLng.latitude, MainService.trackers[i].locationLatLng.longitude), drawable);
        }
        
        // The balloon holds the tracker index, shows it as its text and reports taps to
        // yandexMarkerListener.
        yandexMarkers[i] = new PlacemarkBalloonAdapter(appContext, overlayitem.getLocation(), i);
        yandexMarkers[i].setText(String.valueOf(i));
        yandexMarkers[i].inflateLayout(appContext);
        yandexMarkers[i].setListener(yandexMarkerListener);
        overlayitem.setBalloonItem(yandexMarkers[i]);
        yandexOverlays[i].addItem(overlayitem);
        yandexOverlayManager.addOverlay(yandexOverlays[i]);
      }
    }
  }
  
  /**
   * Same pattern as setLaccidHistory: position 0 means background enabled, and any other choice
   * flips MainService.backgroundEnabled and saves it.
   */
  static void setBackgroundEnabled(ListActivity listActivity, int choice)
  {
    if ((MainService.backgroundEnabled ? 0 : 1) != choice) {
      MainService.backgroundEnabled = !MainService.backgroundEnabled;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("bEnableBackground", MainService.backgroundEnabled);
      editor.commit();
    }
  }

  /**
   * Shows the update notice for 3 seconds. A pending hide is removed first, so each call restarts
   * the timer. Calls at 0 s and at 2 s hide the notice at 5 s.
   */
  public static void showStatusText()
  {
    statusText.setText(2131165304);
    statusText.setVisibility(View.VISIBLE);
    if (statusHandler != null)
      if (hideStatusTask != null)
      {
        statusHandler.removeCallbacks(hideStatusTask);
      }
    statusHandler.postDelayed(hideStatusTask, 3000L);
  }
  
  /**
   * Hides the status text. It is posted by showStatusText and removed in onDestroy.
   */
  private static Runnable hideStatusTask = new BarHideTask();
  
  // Shows the dialogs of events still flagged for display, for every device
  static void showPendingEventDialogs()
  {
    // The rows of each device are read newest _ID first. Columns 0 to 6 are taken by position as
    // id, IMEI, start, end, type, status and dialog flag, so the Event table must keep that column
    // order.
    SQLiteDatabase db = MainService.database.getWritableDatabase();
    for (int i = 0; i < MainService.trackers.length; i++) {
      Cursor cursor = db.rawQuery("SELECT * FROM Event WHERE dialogFlag = ? AND Imei = ?  ORDER BY _ID DESC", new String[] { "1", MainService.trackers[i].imei });
      while (cursor.moveToNext()) {
        Logger.warn(" 111 pass");
        int eventId = cursor.getInt(0);
        String imei = cursor.getString(1);
        String startTime = cursor.getString(2);
        String endTime = cursor.getString(3);
        String eventType = cursor.getString(4);
        String status = cursor.getString(5);
        String dialogFlag = cursor.getString(6);
        Logger.info(eventId + "," + imei + "," + startTime + "," + endTime + "," + eventType + "," + status + "," + dialogFlag);
        if (dialogFlag.equals("1")) {
          // A dialog appears only when that alarm type's switch is on. Status "1" adds the neutral
          // button. Since each type shares one dialog slot per tracker, the dialog left showing is
          // the one with the smallest _ID.
          if (eventType.equals("Voltage") && MainService.lowPowerAlarm) {
            showEventDialog(eventType, i, status.equals("1"), eventId);
          } else if (eventType.equals("Geofence") && MainService.geofenceAlarm) {
            showEventDialog(eventType, i, status.equals("1"), eventId);
          } else if (eventType.equals("Sos") && MainService.sosAlarm) {
            showEventDialog(eventType, i, status.equals("1"), eventId);
          }
        }
      }
      // Each device's cursor is closed before the next query runs.
      cursor.close();
    }
  }
  
  /**
   * Adds Baidu markers and 700 m circles at the placeholder points (i, i), once, and only when a
   * Baidu view exists. The marker z-index is the tracker index. Each existing Google circle is
   * removed and replaced, so createGmsOverlays must have filled gmsCircles first.
   */
  static void createMarkersAndCircles() {
    if (baiduMapView != null) {
      if (markers == null) {
        markers = new Marker[MainService.trackerCount];
        circles = new Circle[MainService.trackerCount];
        
        for (int i = 0; i < MainService.trackerCount; i++)
        {
          BitmapDescriptor bitmapDescriptor = null;
          File iconFile = new File(MainService.trackers[i].iconClipPath);
          if (iconFile.exists())
          {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            opts.inTargetDensity = appContext.getResources().getDisplayMetrics().densityDpi;
            opts.inScaled = true;
            

            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), opts);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

          }
          else
          {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(MainService.trackers[i].iconResId);
          }
          

          MarkerOptions overlayOption = new MarkerOptions().position(new LatLng(i, i)).icon(bitmapDescriptor).zIndex(i).title("----/--/-- --:--:--");
          markers[i] = ((Marker)baiduMap.addOverlay(overlayOption));
          
          com.google.android.gms.maps.model.CircleOptions gmsCircleOption = new com.google.android.gms.maps.model.CircleOptions();
          gmsCircleOption.center(new com.google.android.gms.maps.model.LatLng(i, i));
          gmsCircleOption.radius(700.0D);
          gmsCircleOption.fillColor(1073777547);
          gmsCircleOption.strokeColor(-1442804853);
          gmsCircleOption.strokeWidth(3.0F);
          // The new Google circle takes the place of the one createGmsOverlays made.
          gmsCircles[i].remove();
          gmsCircles[i] = gmsMap.addCircle(gmsCircleOption);
          
          LatLng center = new LatLng(i, i);
          // The Baidu circle uses the same fill, stroke colour, 3 px stroke and 700 m radius as
          // the Google circles.
          CircleOptions circleOptions = new CircleOptions().fillColor(1073777547).center(center).stroke(new Stroke(3, -1442804853)).radius(700);
          circles[i] = ((Circle)baiduMap.addOverlay(circleOptions));
        }
      }
    }
  }
  
  /**
   * One Animation instance runs on both the panel and the arrow, so they move together. The
   * listener is attached after the animation starts.
   */
  static void startPanelAnimation()
  {
    Animation animation = AnimationUtils.loadAnimation(appContext, 2130968585);
    detailPanel.startAnimation(animation);
    arrowView.startAnimation(animation);
    animation.setAnimationListener(new PanelAnimationListener());
  }
  
  /**
   * Two instances of the same animation resource, one per view. Only the arrow's instance reports
   * to SlideAnimationListener.
   */
  static void startPanelArrowAnimation()
  {
    Animation arrowAnimation = AnimationUtils.loadAnimation(appContext, 2130968583);
    Animation panelAnimation = AnimationUtils.loadAnimation(appContext, 2130968583);
    detailPanel.startAnimation(panelAnimation);
    arrowView.startAnimation(arrowAnimation);
    arrowAnimation.setAnimationListener(new SlideAnimationListener());
  }

  /**
   * One id for every alarm notification, so each new alarm replaces the previous one.
   */
  static int notificationId = 200;
  public static NotificationManager notificationManager;
  static NotificationCompat.Builder notificationBuilder;
  static AlertDialog notifyDialog;
  public static Context appContext;
  static ru.yandex.yandexmapkit.balloon.BalloonListener yandexMarkerListener = new BalloonEventListener();

  private static BluetoothAdapter bluetoothAdapter;
  
  static Handler pollHandler = new Handler();
  
  /**
   * True only when the device has BLE and runs API 18 or later. It decides whether gattReceiver
   * was registered, and every teardown path checks it before unregistering.
   */
  public static boolean bluetoothSupported = false;
  /**
   * Binds BleService, creating it if needed, then opens the scan screen. bleBound records whether
   * the bind succeeded, so teardown unbinds only a real binding.
   */
  private void startBleScan() {
    bleBound = bindService(new Intent(this, BleService.class), bleConnection, Context.BIND_AUTO_CREATE);
    startActivity(new Intent(appContext, BleScanActivity.class));
  }
  
  public static BleService bleService;
  /**
   * One static connection shared by the bind in startBleScan and every unbind.
   */
  public static final ServiceConnection bleConnection = new BluetoothServiceConnection();
  static MenuItem bluetoothMenuItem;
  
  /**
   * The menu icon depends on whether LocationHelper.lastConnectedAddress is empty. Before the menu
   * exists, bluetoothMenuItem is null and nothing happens.
   */
  private static void updateBluetoothIcon() { if (bluetoothMenuItem != null)
      if (LocationHelper.lastConnectedAddress.equals("")) {
        bluetoothMenuItem.setIcon(2130837692);
      } else {
        bluetoothMenuItem.setIcon(2130837693);
      }
  }
  
  boolean bleBound = false;
  
  /**
   * Single-choice list of the timezone array, preselecting the entry equal to the current
   * timezone. When no entry matches, for example "Auto" missing from the array, position 0 is
   * preselected. ItemChoiceListener receives the same array to turn the chosen position back into
   * a name.
   */
  private void showTimezoneDialog()
  {
    String[] timezones = getResources().getStringArray(2131623936);
    

    CloseDialogListener d_negative = new CloseDialogListener(this);
    ItemChoiceListener d_positive = new ItemChoiceListener(this, timezones);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(true);
    builder.setTitle(2131165280);
    
    int checkedIndex = 0;
    
    for (int i = 0; i < timezones.length; i++) {
      if (timezones[i].equals(timezone)) {
        checkedIndex = i;
        break;
      }
    }
    
    builder.setSingleChoiceItems(timezones, checkedIndex, null);
    builder.setNegativeButton(2131165258, d_negative);
    builder.setPositiveButton(2131165256, d_positive);
    builder.show();
  }
  
  /**
   * Posted 1 s after onResume and removed in onPause, so it runs only while the screen is in the
   * foreground.
   */
  final Runnable pollTask = new ListCounterRefresher(this);
  
  /**
   * Builds a popup for a clicked Baidu marker and opens it a little above the marker. The text
   * comes from the tracker at selectedIndex, or the current history node, not from the clicked
   * marker. Modes 0, 2, 3 and 5 lift it 100 px, mode 1 lifts it 30 px, and any other mode leaves
   * it empty at the marker's point.
   */
  public final void showMarkerInfo(Marker marker) {
    View popup = getLayoutInflater().inflate(2130903074, null);
    

    LatLng markerLatLng = marker.getPosition();
    Point screenPosition = baiduMap.getProjection().toScreenLocation(markerLatLng);
    TextView title;
    TextView tvLabel;
    TextView tvImei;
    TextView tvVoltage;
    TextView tvSleep;
    ImageView batteryImgView;
    switch (DetailFragment2.navIndex)
    {
    case 0: 
    case 2: 
    case 3: 
    case 5: 
      title = (TextView)popup.findViewById(2131558520);
      tvLabel = (TextView)popup.findViewById(2131558522);
      tvImei = (TextView)popup.findViewById(2131558523);
      tvVoltage = (TextView)popup.findViewById(2131558525);
      tvSleep = (TextView)popup.findViewById(2131558521);
      
      batteryImgView = (ImageView)popup.findViewById(2131558524);
      tvSleep.setText(MainService.trackers[selectedIndex].sleepText);
      
      title.setText(marker.getTitle());
      tvLabel.setText(MainService.trackers[selectedIndex].label);
      tvImei.setText(MainService.trackers[selectedIndex].imei);
      // While the last fix is shown, the voltage saved with that fix is used instead of the live
      // reading.
      if (MainService.trackers[selectedIndex].showingLastFix) {
        tvVoltage.setText(MainService.trackers[selectedIndex].voltageSnapshot + " V");
        setBatteryIcon(MainService.trackers[selectedIndex].voltageSnapshot, batteryImgView);
      }
      else
      {
        tvVoltage.setText(MainService.trackers[selectedIndex].voltage + " V");
        setBatteryIcon(MainService.trackers[selectedIndex].voltage, batteryImgView);
      }
      
      // The offset is in screen pixels. The lifted point is converted back to map coordinates
      // below to anchor the window.
      screenPosition.y -= 100;
      break;
    case 1: 
      title = (TextView)popup.findViewById(2131558520);
      tvLabel = (TextView)popup.findViewById(2131558522);
      tvImei = (TextView)popup.findViewById(2131558523);
      tvVoltage = (TextView)popup.findViewById(2131558525);
      tvSleep = (TextView)popup.findViewById(2131558521);
      batteryImgView = (ImageView)popup.findViewById(2131558524);
      tvSleep.setText(MainService.trackers[selectedIndex].sleepText);
      title.setText(marker.getTitle());
      tvLabel.setText(MainService.trackers[selectedIndex].label);
      // In history mode the IMEI line shows the current node's markerId. It also shows that node's
      // voltage and battery image. Without nodes those lines stay as inflated.
      if (DetailHistoryFragment.validNodes != null) {
        tvImei.setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].markerId);
        tvVoltage.setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage + " V");
        setBatteryIcon(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage, batteryImgView);
      }
      screenPosition.y -= 30;
      break;
    default: 
      break;
    }
    
    LatLng infoWindowPosition = baiduMap.getProjection().fromScreenLocation(screenPosition);
    
    infoWindow = new InfoWindow(popup, infoWindowPosition, null);
    baiduMap.showInfoWindow(infoWindow);
  }
  
  /**
   * Returning false lets the Google map apply its default behaviour for the click, and true
   * suppresses it. In device mode, or with the panel hidden (-1), the click selects the matching
   * tracker and returns to device mode. In history mode the fragment selects the node. In geofence
   * mode, clicks on markers titled "hide me" are swallowed.
   */
  @Override
  public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker)
  {
    boolean consumed = false;
    Logger.error("!!", marker.getId());
    
    switch (DetailFragment2.navIndex)
    {
    case -1: 
    case 0: 
      // A click on a marker that belongs to no tracker changes nothing.
      for (int i = 0; i < MainService.trackers.length; i++) {
        if (MainService.trackers[i].markerId.equals(marker.getId()))
        {
          selectedIndex = i;
          selectDevice(i);
          setPanelHeight(detailOffsetMiddle);
          DetailFragment2.navIndex = 0;
          break;
        }
      }
      break;
    case 1: 
      String markerId = marker.getId();
      ((DetailHistoryFragment)historyFragment).selectNodeById(markerId);
      consumed = true;
      break;
    case 2: 
      if (marker.getTitle().equals("hide me"))
      {
        consumed = true;
      }
      break;
    default: 
      break;
    }
    
    return consumed;
  }
  
  /**
   * Only geofence mode reacts to camera moves: the fragment recomputes its radius display.
   */
  @Override
  public final void onCameraChange()
  {
    switch (DetailFragment2.navIndex)
    {
    case 2: 
      ((GeofenceDetailFragment)geofenceFragment).updateRadius();
      break;
    default: 
      break;
    }
  }
  
  /**
   * In device mode, a click on the map with a device selected pushes the panel down to
   * contentHeight, hiding it. navIndex becomes -1, which onMarkerClick treats like device mode, so
   * the next marker click reopens the panel.
   */
  @Override
  public final void onMapClick()
  {
    if (selectedIndex >= 0) {
      switch (DetailFragment2.navIndex)
      {
      case 0: 
        if (selectedIndex >= 0) {
          setPanelHeight(contentHeight);
        }
        DetailFragment2.navIndex = -1;
      }
      
    }
  }
  
  /**
   * 6664 is the request code used when asking the user to turn Bluetooth on. On RESULT_OK the BLE
   * scan starts, and a cancel is only logged.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    switch (requestCode)
    {
    case 6664: 
      Logger.warn(Integer.valueOf(resultCode));
      
      if (resultCode == Activity.RESULT_CANCELED) {
        Logger.info("user press cancle");
      }
      if (resultCode == Activity.RESULT_OK)
      {
        Logger.info("user press enable");
        startBleScan();
      }
      break;
    }
  }
  
  /**
   * Back sends the whole task to the background, so the activity and its maps stay alive.
   */
  @Override
  public void onBackPressed()
  {
    moveTaskToBack(true);
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    drawerToggle.onConfigurationChanged(newConfig);
  }
  
  /**
   * The order of the steps matters. Preferences and the locale are applied before setContentView,
   * so the layout inflates with the chosen language, and the Baidu SDK is initialized before the
   * layout containing its map view is inflated. The screen metrics are measured before any panel
   * or button is positioned.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    appContext = getApplicationContext();
    activity = this;
    
    prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    keepScreenOn = prefs.getBoolean("KeepScreenOn", false);
    if (keepScreenOn) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Logger.verbose("!!", " FLAG_KEEP_SCREEN_ON = turn to ON");
    }
    else
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Logger.verbose("!!", " FLAG_KEEP_SCREEN_ON = turn to off");
    }
    
    // The refresh interval defaults to 30 seconds when nothing is stored.
    refreshSeconds = prefs.getInt("RefreshTime", 30);
    
    // Language codes match those written by setLanguage. An unknown value keeps the locale from
    // the previous launch in this process.
    String langString = prefs.getString("Lang", "default");
    if (langString.equals("default")) {
      appLocale = Locale.getDefault();
    } else if (langString.equals("en")) {
      appLocale = Locale.ENGLISH;
    } else if (langString.equals("zh_CN")) {
      appLocale = Locale.SIMPLIFIED_CHINESE;
    } else if (langString.equals("zh_tw")) {
      appLocale = Locale.TRADITIONAL_CHINESE;
    } else if (langString.equals("zh_TW")) {
      appLocale = Locale.TRADITIONAL_CHINESE;
    } else if (langString.equals("tr_TR")) {
      appLocale = new Locale("tr", "TR");
    } else if (langString.equals("bg_BG")) {
      appLocale = new Locale("bg", "BG");
    }
    
    // Makes the chosen locale the process default and pushes it into the base context's resources,
    // so later string lookups use it.
    Locale.setDefault(appLocale);
    Configuration config = new Configuration();
    config.locale = appLocale;
    
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    
    speedSetting = prefs.getInt("Speed", 0);
    timezone = prefs.getString("Timezone", "Auto");
    enableLaccidHistory = prefs.getBoolean("bEnableLACCID_History", false);
    savedDeviceIndex = prefs.getInt("Log2WhichOne", -1);
    mapProvider = prefs.getInt("mMapProvider", 1);
    
    // The Baidu SDK must be initialized before setContentView inflates the layout that holds the
    // Baidu MapView.
    SDKInitializer.initialize(getApplicationContext());
    
    setContentView(2130903067);
    initialized = true;
    MainService.detachActivity(this);
    

    Intent intent = getIntent();
    // The launching intent can preselect a device and skip the first-pass panel setup. Without
    // extras the values are -1 and true.
    selectedIndex = intent.getIntExtra("mWhichOne", -1);
    initPass = intent.getBooleanExtra("bInitPass", true);
    // Cleared so that createGmsOverlays builds new markers on this activity's map and not on one
    // from an earlier instance.
    gmsMarkers = null;
    gmsCircles = null;
    

    detailPanel = ((FrameLayout)findViewById(2131558501));
    detailPanelParams = (RelativeLayout.LayoutParams)detailPanel.getLayoutParams();
    mapContainer = ((FrameLayout)findViewById(2131558491));
    MapFragment gmsMapFragment = (MapFragment)getFragmentManager().findFragmentById(2131558492);
    gmsMap = gmsMapFragment.getMap();
    
    mapContainerParams = mapContainer.getLayoutParams();
    drawerLayout = ((DrawerLayout)findViewById(2131558489));
    
    drawerList = ((ListView)findViewById(2131558502));
    
    actionBar = getActionBar();
    fragmentManager = getFragmentManager();
    statusText = (TextView)findViewById(2131558499);
    
    arrowView = (ImageView)findViewById(2131558500);
    arrowParams = (RelativeLayout.LayoutParams)arrowView.getLayoutParams();
    
    detailPanel.setVisibility(View.INVISIBLE);
    statusText.setText("");
    statusText.setVisibility(View.INVISIBLE);
    
    Display display = getWindowManager().getDefaultDisplay();
    screenSize = new Point();
    

    display.getSize(screenSize);
    screenHeight = screenSize.y;
    screenWidth = screenSize.x;
    Logger.verbose("!!", " mScreenWidth, mScreenHeight = " + String.valueOf(screenSize.x) + "," + String.valueOf(screenSize.y));
    String name = "status_bar_height";
    int statusBarResId = getResources().getIdentifier(name, "dimen", "android");
    if (statusBarResId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
      Logger.verbose("!!", " mStatusBarHeight = " + String.valueOf(statusBarHeight));
    }
    
    TypedValue tv = new TypedValue();
    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
      Logger.verbose("!!", " mActionBarHeight = " + String.valueOf(actionBarHeight));
    }
    
    // Worked example: a 1280 px screen with a 50 px status bar and a 96 px action bar gives
    // contentHeight 1134. That puts the stops at 555 (top), 907 (middle) and 1134 (end), with an
    // 81 px arrow.
    contentHeight = screenHeight - statusBarHeight - actionBarHeight;
    
    detailOffsetTop = ((int)(contentHeight * 0.48951048F));
    detailOffsetMiddle = ((int)(contentHeight * 0.7998252F));
    detailOffsetEnd = ((int)(contentHeight * 1.0F));
    arrowHeight = ((int)(contentHeight * 0.07167832F));
    Logger.verbose("!!", "  mDetailMarginOffset_Top = " + String.valueOf(detailOffsetTop));
    Logger.verbose("!!", "  mDetailMarginOffset_Middle = " + String.valueOf(detailOffsetMiddle));
    Logger.verbose("!!", "  mDetailMarginOffset_End = " + String.valueOf(detailOffsetEnd));
    Logger.verbose("!!", "  pxl_arrowHeight = " + String.valueOf(arrowHeight));
    

    messageHandler = new ListMessageHandler(this);
    
    int result;
    // On emulator builds the map setup is skipped
    String product = Build.PRODUCT;
    // Build.PRODUCT values equal to "sdk" or containing "_sdk" or "sdk_" mark an emulator. result
    // is then -1, so every map, button and listener setup below is skipped.
    boolean isEmulator = (product != null) && ((product.equals("sdk")) || (product.contains("_sdk")) || (product.contains("sdk_")));
    if (isEmulator) {
      result = -1;
    } else {
      mapContainer = ((FrameLayout)findViewById(2131558491));
      MapFragment gmsMapFragment_with_error = (MapFragment)getFragmentManager().findFragmentById(2131558492);
      gmsMap = gmsMapFragment_with_error.getMap();
      result = 0;
      // When the fragment has no map yet, the map library is initialized. Results 1 and 2 show the
      // Google Play services error dialog with request code 10, and any nonzero result leaves the
      // map unconfigured.
      if (gmsMap == null)
      {
        result = unnamed.ParcelHelper.initializeMaps(getApplicationContext());
        Logger.warn("!!", "    ---- result =" + String.valueOf(result));
        if (result != 0) {
          switch (result)
          {
          case 1: 
          case 2: 
            Logger.warn("!!", " GMS ConnectionResult result:" + String.valueOf(result));
            com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(result, this, 10).show();
            break;
          default: 
            break;
          }
        }
      }
      
      if (result == 0)
      {
        // The camera starts at the last GPS fix at zoom 14, or at a fixed default point when no
        // fix is known.
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null) {
          com.google.android.gms.maps.model.LatLng start = new com.google.android.gms.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
          gmsMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(start, 14.0F));
        } else {
          com.google.android.gms.maps.model.LatLng start = new com.google.android.gms.maps.model.LatLng(25.039758D, 121.589314D);
          gmsMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(start, 14.0F));
        }
        
        gmsMap.getUiSettings().a(true);
        gmsMap.setMyLocationEnabled(true);
        gmsMap.setOnCameraChangeListener(this);
        gmsMap.setOnMapClickListener(this);
        gmsMap.a(this);
        gmsMap.setOnMarkerClickListener(this);
        gmsMap.setInfoWindowAdapter(new MarkerInfoAdapter(this));
      }
    }
    // Runs only when the Google map is ready. Otherwise the buttons keep their layout positions
    // and no Baidu or Yandex setup happens.
    if (result == 0)
    {
      streetViewButton = (ImageView)findViewById(2131558497);
      mapTypeButton = (ImageView)findViewById(2131558498);
      // Sets the size that positionView scales from, and it must be set before the map buttons
      // are placed.
      mapHeightPx = screenHeight - statusBarHeight - actionBarHeight;
      mapWidthPx = screenWidth;
      positionView(streetViewButton, 609.0F, 100.0F, 100.0F, 99.0F);
      positionView(mapTypeButton, 609.0F, 197.0F, 100.0F, 99.0F);
      MapTouchListener streetViewListener = new MapTouchListener(this);
      ModeTouchListener mapTypeListener = new ModeTouchListener(this);
      streetViewButton.setOnTouchListener(streetViewListener);
      mapTypeButton.setOnTouchListener(mapTypeListener);
      

      // The Baidu and Yandex map views are optional in the layout. Each one is set up only when
      // findViewById finds it, and later code checks the same fields for null.
      baiduMapView = (MapView)findViewById(2131558490);
      if (baiduMapView != null) {
        baiduMap = baiduMapView.getMap();
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomTo(16.0F);
        baiduMap.setMapStatus(mapStatus);
        
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
      }
      
      yandexMapView = (ru.yandex.yandexmapkit.MapView)findViewById(2131558503);
      if (yandexMapView != null) {
        mapController = yandexMapView.getMapController();
        yandexOverlayManager = mapController.getOverlayManager();
        // The Yandex map's own location marker is turned off.
        yandexOverlayManager.getMyLocation().setActive(false);
      }
      updateMapVisibility();
    }
    
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setIcon(2130837654);
    actionBar.setDisplayUseLogoEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    Drawable background = getResources().getDrawable(2130837591);
    actionBar.setBackgroundDrawable(background);
    
    drawerLayout.setDrawerShadow(2130837687, Gravity.START);
    
    // A single drawer click listener handles every row, and the second argument is passed as zero.
    drawerList.setOnItemClickListener(new ListItemClickListener(this, (byte) 0));
    
    populateDeviceList();
    
    drawerToggle = new NavDrawerToggle(this, this, drawerLayout, 2130837699, 2131165242, 2131165243);
    

    drawerLayout.setDrawerListener(drawerToggle);
    
    // One drag listener serves both the panel and the arrow, so a drag on either moves the same
    // split.
    PanelDragListener panelDragListener = new PanelDragListener(this);
    detailPanel.setOnTouchListener(panelDragListener);
    arrowView.setOnTouchListener(panelDragListener);
    // Force the overflow menu even on devices with a hardware menu key
    try
    {
      ViewConfiguration viewConfig = ViewConfiguration.get(this);
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null) {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(viewConfig, false);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The loading spinner cannot be cancelled by the user. onDestroy dismisses it.
    loadingDialog = new ProgressDialog(this);
    loadingDialog.setMessage(getString(2131165354));
    loadingDialog.setIndeterminate(false);
    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    loadingDialog.setCancelable(false);
    loadingDialog.show();
    
    // BLE needs API 18 and the bluetooth_le feature. gattReceiver is registered only when both
    // hold, and bluetoothSupported records that for every later unregister.
    boolean isBleSupportSystem = Build.VERSION.SDK_INT >= 18;
    boolean isBleSupport = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    if ((isBleSupport) && (isBleSupportSystem)) {
      registerReceiver(LocationHelper.gattReceiver, LocationHelper.createGattFilter());
      bluetoothSupported = true;
    } else {
      bluetoothSupported = false;
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // bluetoothMenuItem is looked up only on the first call. onPrepareOptionsMenu looks it up
    // again each time the menu is prepared.
    getMenuInflater().inflate(2131689473, menu);
    
    if (bluetoothMenuItem == null) {
      bluetoothMenuItem = menu.findItem(2131558620);
    }
    updateBluetoothIcon();
    if (bluetoothSupported) {
      bluetoothMenuItem.setVisible(true);
    } else {
      bluetoothMenuItem.setVisible(false);
    }
    
    return true;
  }
  
  /**
   * Releases what onCreate set up: the spinner, the Baidu view, the pending status and scroll
   * callbacks, a running Bluetooth discovery, the GATT receiver and the BLE binding.
   */
  @Override
  protected void onDestroy()
  {
    Logger.info("!!", " ListActivity onDestroy");
    
    loadingDialog.dismiss();
    if (baiduMapView != null) {
      baiduMapView.onDestroy();
    }
    
    if (statusHandler != null)
      if (hideStatusTask != null)
      {
        statusHandler.removeCallbacks(hideStatusTask);
      }
    if (scrollHandler != null)
      if (scrollTask != null)
      {
        scrollHandler.removeCallbacks(scrollTask);
      }
    if (bluetoothAdapter != null) {
      bluetoothAdapter.cancelDiscovery();
    }
    if (bluetoothSupported) {
      unregisterReceiver(LocationHelper.gattReceiver);
      if (bleBound) {
        unbindService(bleConnection);
      }
    }
    super.onDestroy();
  }
  
  final Runnable scrollTask = new ScrollAnimationTask(this);
  
  /**
   * The drawer toggle gets the first chance to handle the item. Most cases open a dialog whose
   * positive listener applies the choice through the static setters above. An unknown item returns
   * true without calling super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    switch (item.getItemId())
    {
    case 2131558632: 
    {
      // Logout stores empty values for "ID" and "PWD", stops the service and ends the process.
      // Unlike the restart paths, no alarm is set, so the app does not relaunch itself.
      SharedPreferences.Editor editor = prefs.edit();
      
      editor.putString("ID", "");
      editor.putString("PWD", "");
      editor.commit();
      MainService.cancelNotifications();
      boolean result = stopService(new Intent(this, MainService.class));
      Logger.info(" ! stopService by Menu_LogOut_MyDestory " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_LogOut_MyDestory " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_LogOut_MyDestory " + String.valueOf(result));
      Logger.info(" ! stopService by Menu_LogOut_MyDestory " + String.valueOf(result));
      if (bluetoothSupported) {
        unregisterReceiver(LocationHelper.gattReceiver);
        if (bleBound) {
          unbindService(bleConnection);
        }
      }
      System.exit(0);
      break;
    }
    
    case 2131558631: 
    {
      AlertDismissListener d_negative = new AlertDismissListener(this);
      String versionName = "";
      try
      {
        versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165288);
      alert_dialog.setMessage(getString(2131165237) + versionName);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.show();
      break;
    }
    
    case 2131558630: 
    {
      String[] alert_items;
      if (bluetoothSupported) {
        // The fourth alarm switch, Bluetooth disconnect, is offered only with BLE support. iswitch
        // is built to the same length so each entry lines up with its item.
        alert_items = new String[] { getString(2131165290), getString(2131165291), getString(2131165292), getString(2131165293) };
      }
      else
      {
        alert_items = new String[] { getString(2131165290), getString(2131165291), getString(2131165292) };
      }
      
      int nChoice = alert_items.length;
      InfoDismissListener d_negative = new InfoDismissListener(this);
      AlarmOptionsListener d_positive = new AlarmOptionsListener(this, nChoice);
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setCancelable(true);
      builder.setTitle(2131165286);
      
      boolean[] iswitch = new boolean[nChoice];
      if (bluetoothSupported) {
        iswitch[0] = MainService.lowPowerAlarm;
        iswitch[1] = MainService.geofenceAlarm;
        iswitch[2] = MainService.sosAlarm;
        iswitch[3] = MainService.btDisconnectAlarm;
      }
      else
      {
        iswitch[0] = MainService.lowPowerAlarm;
        iswitch[1] = MainService.geofenceAlarm;
        iswitch[2] = MainService.sosAlarm;
      }
      
      builder.setMultiChoiceItems(alert_items, iswitch, null);
      builder.setNegativeButton(2131165258, d_negative);
      builder.setPositiveButton(2131165256, d_positive);
      builder.show();
      break;
    }
    
    case 2131558629: 
    {
      PromptDismissListener d_negative = new PromptDismissListener(this);
      ItemShareListener d_positive = new ItemShareListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      String[] alert_items = new String[] { getString(2131165325), getString(2131165326) };
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165328);
      // Position 0 means enabled, matching setBackgroundEnabled. The two dialogs below use the
      // same convention for their flags.
      alert_dialog.setSingleChoiceItems(alert_items, !MainService.backgroundEnabled ? 1 : 0, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    case 2131558628: 
    {
      ConfirmDismissListener d_negative = new ConfirmDismissListener(this);
      ItemMoveListener d_positive = new ItemMoveListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      String[] alert_items = new String[] { getString(2131165325), getString(2131165326) };
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165324);
      alert_dialog.setSingleChoiceItems(alert_items, !enableLaccidHistory ? 1 : 0, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    case 2131558627: 
    {
      ListSkipListener d_negative = new ListSkipListener(this);
      ItemDeleteListener d_positive = new ItemDeleteListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      String[] alert_items = new String[] { getString(2131165325), getString(2131165326) };
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165283);
      alert_dialog.setSingleChoiceItems(alert_items, keepScreenOn ? 0 : 1, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    case 2131558626: 
    {
      ListCancelListener d_negative = new ListCancelListener(this);
      ItemEditListener d_positive = new ItemEditListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      String[] alert_items = new String[] { getString(2131165330), getString(2131165331), getString(2131165332), getString(2131165333), getString(2131165334), getString(2131165335) };
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165282);
      int ichecked = 0;
      // The reverse of setRefreshTime. A stored value outside the six options gives -1, and no
      // item is checked.
      switch (refreshSeconds)
      {
      case 15: 
        ichecked = 0;
        break;
      case 30: 
        ichecked = 1;
        break;
      case 60: 
        ichecked = 2;
        break;
      case 120: 
        ichecked = 3;
        break;
      case 180: 
        ichecked = 4;
        break;
      case 300: 
        ichecked = 5;
        break;
      default: 
        ichecked = -1;
      }
      
      alert_dialog.setSingleChoiceItems(alert_items, ichecked, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    case 2131558625: 
    {
      ListDismissListener d_negative = new ListDismissListener(this);
      ItemSelectListener d_positive = new ItemSelectListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      String[] alert_items = new String[] { getString(2131165336), getString(2131165337), getString(2131165338), getString(2131165339), getString(2131165340), getString(2131165341) };
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165281);
      int ichecked = -1;
      // Mirrors the mapping in onCreate. Both "zh_tw" and "zh_TW" check position 3.
      String langString = prefs.getString("Lang", "default");
      if (langString.equals("default")) {
        ichecked = 0;
      } else if (langString.equals("en")) {
        ichecked = 1;
      } else if (langString.equals("zh_CN")) {
        ichecked = 2;
      } else if (langString.equals("zh_tw")) {
        ichecked = 3;
      } else if (langString.equals("zh_TW")) {
        ichecked = 3;
      } else if (langString.equals("tr_TR")) {
        ichecked = 4;
      } else if (langString.equals("bg_BG")) {
        ichecked = 5;
      }
      
      alert_dialog.setSingleChoiceItems(alert_items, ichecked, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    case 2131558624: 
      showTimezoneDialog();
      break;
    
    case 2131558623: 
    {
      DismissDialogListener d_negative = new DismissDialogListener(this);
      ChooseItemClickListener d_positive = new ChooseItemClickListener(this);
      AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
      alert_dialog.setCancelable(true);
      alert_dialog.setTitle(2131165278);
      // The stored provider number is used directly as the checked position in a two-item list.
      int ichecked = mapProvider;
      
      alert_dialog.setSingleChoiceItems(new String[] { getString(2131165342), getString(2131165343) }, ichecked, null);
      alert_dialog.setNegativeButton(2131165258, d_negative);
      alert_dialog.setPositiveButton(2131165256, d_positive);
      alert_dialog.show();
      break;
    }
    
    // When the adapter exists and is on, the scan starts at once. Otherwise the system is asked to
    // enable Bluetooth, and onActivityResult starts the scan if the user agrees.
    case 2131558620: 
      if (bluetoothSupported)
      {
        bluetoothAdapter = ((BluetoothManager)getSystemService("bluetooth")).getAdapter();
        if ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled()))
        {
          startBleScan();
          break;
        }
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 6664);
      }
      break;
    
    case 2131558621: 
      startActivity(new Intent(appContext, EventActivity.class));
      overridePendingTransition(2130968582, 2130968586);
      break;
    case android.R.id.home: 
      NavUtils.navigateUpFromSameTask(this);
      break;
    default: 
      return true;
    }
    
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Leaving the foreground stops tracking, shows the background notification when that option is
   * on, and stops the poll task. onResume undoes each step.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    Logger.warn("!!", " ListActivity onPause ");
    MainService.tracking = false;
    if (baiduMapView != null) {
      baiduMapView.onPause();
    }
    if (MainService.backgroundEnabled) {
      MainService.setNotificationVisible(true);
    }
    if (pollHandler != null)
      if (pollTask != null)
      {
        pollHandler.removeCallbacks(pollTask);
      }
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    drawerToggle.syncState();
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // The item is looked up fresh each time, so the icon and visibility reflect the latest
    // connection state.
    bluetoothMenuItem = menu.findItem(2131558620);
    updateBluetoothIcon();
    if (bluetoothSupported) {
      bluetoothMenuItem.setVisible(true);
    } else {
      bluetoothMenuItem.setVisible(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  protected void onRestart()
  {
    super.onRestart();
    Logger.warn("!!", " ListActivity onRestart ");
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    Logger.warn("!!", " ListActivity onResume ");
    if (baiduMapView != null) {
      baiduMapView.onResume();
    }
    if (MainService.backgroundEnabled) {
      MainService.setNotificationVisible(false);
    }
    MainService.tracking = true;
    // Polling resumes 1 s after the screen returns. onPause removes the pending task so that only
    // one chain runs.
    pollHandler.postDelayed(pollTask, 1000L);
    updateBluetoothIcon();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    Logger.warn("!!", " ListActivity onStart ");
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    Logger.warn("!!", " ListActivity onStop ");
  }
  
  /**
   * Only provider 1 shows the map container and map buttons. Providers 0 and 2 hide them, and any
   * other value changes nothing.
   */
  static void updateMapVisibility()
  {
    // The two map buttons are shown and hidden together with the map container.
    if (mapProvider == 0) {
      mapContainer.setVisibility(View.INVISIBLE);
      streetViewButton.setVisibility(View.INVISIBLE);
      mapTypeButton.setVisibility(View.INVISIBLE);
    }
    if (mapProvider == 1) {
      mapContainer.setVisibility(View.VISIBLE);
      streetViewButton.setVisibility(View.VISIBLE);
      mapTypeButton.setVisibility(View.VISIBLE);
    }
    if (mapProvider == 2) {
      mapContainer.setVisibility(View.INVISIBLE);
      streetViewButton.setVisibility(View.INVISIBLE);
      mapTypeButton.setVisibility(View.INVISIBLE);
    }
  }
}
