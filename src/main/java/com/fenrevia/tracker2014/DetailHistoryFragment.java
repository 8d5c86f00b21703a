/*
 * Plays back a tracker's recorded GPS points for a date chosen in a DatePicker. queryHistory
 * starts a GetHistoryTask. display adds a marker for each point in the static validNodes array,
 * plus a red route past two points, to the Google map, and to the Baidu and Yandex maps when
 * present. It then selects point 0 and schedules playback. Each autoPlayTask step on the static
 * handler moves the shared historyIndex and calls showCurrent to update the labels, the camera and
 * the seek bar. Selecting a point also starts an address lookup, one at a time. onPause, onResume
 * and onDestroy stop, repost and tear down this work.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrevia.service.MainService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import ru.yandex.yandexmapkit.overlay.Overlay;

public final class DetailHistoryFragment
  extends Fragment
{
  public DetailHistoryFragment()
  {
    Logger.error("!!", " Detail_History Detail_History");
  }
  
  /**
   * Track data is static and shared; only validNodes is read here, and entries 0 to validCount -
   * 1 are the live points.
   */
  public static GpsRecord[] allNodes = null;
  public static GpsRecord[] validNodes = null;
  private static View rootView = null;
  /**
   * Index of the shown point, shared with AutoPlayRunnable and the seek bar listener; with a track
   * loaded it lies in 0 to validCount - 1.
   */
  public static int historyIndex = 0;
  public static int validCount = 0;
  /**
   * Static, so the one queue carries autoPlayTask for whichever instance posted it.
   */
  static Handler handler = new Handler();
  /**
   * Baidu route overlay, added by addBaiduOverlays from routeOptions and removed in onDestroy.
   */
  private static Polyline routeLine = null;
  /**
   * Baidu route points, rebuilt by display only when there are more than two points.
   */
  static PolylineOptions routeOptions = null;
  private Button dateButton;
  DatePicker datePicker;
  LinearLayout infoLayout;
  private ToggleButton playToggle;
  private Button speedButton;
  SeekBar progressBar;
  LinearLayout chartLayout;
  /**
   * Google route builder; display fills it with every point's mapPosition.
   */
  com.google.android.gms.maps.model.PolylineOptions routeBuilder;
  com.google.android.gms.maps.model.Polyline routeOverlay;
  private TextView titleText;
  private TextView coordText;
  private TextView speedText;
  /**
   * Replaced by resource strings in onCreateView; each index matches the same index in
   * speedIntervals.
   */
  private String[] speedLabels = { "x2", "x4", "x8" };
  /**
   * Seconds between steps: index 0 waits 5 s, index 1 waits 3 s and index 2 waits 1 s, so the
   * default speedIndex of 2 steps once a second.
   */
  final int[] speedIntervals = { 5, 3, 1 };
  int speedIndex = 2;
  int tickCount = 0;
  /**
   * The running address lookup, or null; selectIndex cancels a running one instead of starting a
   * second.
   */
  QueryAddressTask loadTask = null;
  /**
   * Point still waiting for a lookup while another runs, or -1 for none.
   */
  int pendingIndex = -1;
  /**
   * Set to 1 by each playback step and to 0 by pauseAutoPlay; onResume restarts playback only when
   * it is 1.
   */
  int playState = 0;
  /**
   * The queried date, with month 0-based as in Calendar and DatePicker; -1 until set.
   */
  int day = -1;
  int month = -1;
  int year = -1;
  /**
   * Non-null while a history query runs, which blocks further queries.
   */
  GetHistoryTask historyTask = null;
  final Runnable autoPlayTask = new AutoPlayRunnable(this);
  
  /**
   * Starts the held lookup only when none is running and an index is pending.
   */
  static void startPendingLookup(DetailHistoryFragment fragment)
  {
    if ((fragment.loadTask == null) && (fragment.pendingIndex >= 0))
    {
      fragment.loadTask = new QueryAddressTask(fragment, fragment.getActivity());
      fragment.loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { Integer.valueOf(fragment.pendingIndex) });
    }
  }
  
  /**
   * Freeing the slot lets the next selectIndex start a new lookup instead of cancelling.
   */
  static void clearLoadTask(DetailHistoryFragment fragment, QueryAddressTask task)
  {
    fragment.loadTask = null;
  }
  
  // Puts the loaded track on every available map and starts playback.
  static void display(DetailHistoryFragment fragment)
  {
    // The Yandex balloons below read the node at historyIndex, which may lie past a shorter new
    // track.
    historyIndex = 0;
    // A route is built only with more than two points; two points get markers and no line.
    if (validCount > 2)
    {
      fragment.routeBuilder = new com.google.android.gms.maps.model.PolylineOptions();
      fragment.routeBuilder.width(5.0F);
      fragment.routeBuilder.color(Color.RED);
      for (int i = 0; i < validCount; i++) {
        fragment.routeBuilder.add(validNodes[i].mapPosition);
      }
    }
    for (int i = 0; i < validCount; i++)
    {
      // Every point gets a Google marker, even when there are too few points for a route.
      validNodes[i].gmsOverlay = ListActivity.gmsMap.addMarker(validNodes[i].gmsMarkerOptions);
      // The overlay id is kept as the marker id so marker taps can be matched back to a track index.
      validNodes[i].markerId = validNodes[i].gmsOverlay.getId();
    }
    if (validCount > 2) {
      fragment.routeOverlay = ListActivity.gmsMap.addPolyline(fragment.routeBuilder);
    }
    if (ListActivity.baiduMap != null)
    {
      if (validCount > 2)
      {
        (routeOptions = new PolylineOptions()).width(5);
        routeOptions.color(Color.RED);
        Logger.info("BBBB LLL 111");
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < validCount; i++) {
          points.add(new LatLng(validNodes[i].baiduPosition.latitude, validNodes[i].baiduPosition.longitude));
        }
        Logger.info("BBBB LLL 222");
        routeOptions.points(points);
        Logger.info("BBBB LLL 333");
      }
      addBaiduOverlays();
    }
    if (ListActivity.yandexMapView != null) {
      addYandexOverlays();
    }
    // Shows point 0 and starts its address lookup; the first playback step follows 500 ms later.
    fragment.selectIndex(0);
    handler.postDelayed(fragment.autoPlayTask, 500L);
    // The bar spans the point indexes, for example 0 to 9 for ten points.
    fragment.progressBar.setMax(validCount - 1);
  }
  
  static void queryHistory(DetailHistoryFragment fragment)
  {
    // The picked date is stored before the busy check, so a refused click still updates the
    // fields.
    fragment.day = fragment.datePicker.getDayOfMonth();
    fragment.month = fragment.datePicker.getMonth();
    fragment.year = fragment.datePicker.getYear();
    // Month is logged 1-based, so the picker's 0 logs as 1.
    Logger.verbose("!!", String.valueOf(fragment.year) + "/" + String.valueOf(1 + fragment.month) + "/" + String.valueOf(fragment.day));
    if (fragment.historyTask != null)
    {
      Logger.error("!!", "  GetInfo ing , return this new attemptGetHistory");
      return;
    }
    fragment.historyTask = new GetHistoryTask(fragment);
    fragment.historyTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] { null });
  }
  
  /**
   * Gives each Baidu marker a z-index equal to its point index, so later points stack over earlier
   * ones.
   */
  static void addBaiduOverlays()
  {
    Logger.info("BBBB MMM 111");
    int i = 0;
    while (i < validCount)
    {
      validNodes[i].marker = ((Marker)ListActivity.baiduMap.addOverlay(validNodes[i].markerOptions));
      validNodes[i].marker.setZIndex(i);
      i += 1;
    }
    Logger.info("BBBB MMM 222");
    if (validCount > 2) {
      routeLine = (Polyline)ListActivity.baiduMap.addOverlay(routeOptions);
    }
    Logger.info("BBBB MMM 333");
  }
  
  /**
   * Builds one Yandex overlay for each point, holding a single item with that point's icon and a
   * balloon labelled with its index. All balloons share ListActivity.yandexMarkerListener.
   */
  static void addYandexOverlays()
  {
    if (ListActivity.yandexMapView == null) {
      return;
    }
    int i = 0;
    while (i < validCount)
    {
      validNodes[i].yandexPlacemark = new Overlay(ListActivity.mapController);
      Drawable icon = ListActivity.appContext.getResources().getDrawable(validNodes[i].iconRes);
      validNodes[i].yandexOverlay = new ru.yandex.yandexmapkit.overlay.OverlayItem(new ru.yandex.yandexmapkit.utils.GeoPoint(validNodes[i].mapPosition.latitude, validNodes[i].mapPosition.longitude), icon);
      validNodes[i].yandexItem = new PlacemarkBalloonAdapter(ListActivity.appContext, validNodes[i].yandexOverlay.getLocation(), i);
      validNodes[i].yandexItem.setText(String.valueOf(i));
      validNodes[i].yandexItem.inflateLayout(ListActivity.appContext);
      validNodes[i].yandexItem.setListener(ListActivity.yandexMarkerListener);
      validNodes[i].yandexOverlay.setBalloonItem(validNodes[i].yandexItem);
      validNodes[i].yandexPlacemark.addItem(validNodes[i].yandexOverlay);
      ListActivity.yandexOverlayManager.addOverlay(validNodes[i].yandexPlacemark);
      i += 1;
    }
  }
  
  /**
   * Updates every view for historyIndex; the title is 1-based, so index 0 of 12 points reads
   * "1/12".
   */
  public final void showCurrent()
  {
    this.titleText.setText(String.valueOf(1 + historyIndex) + "/" + String.valueOf(validCount));
    Logger.warn("!!", " mWhichHistory/mHowManyValidHistory " + String.valueOf(historyIndex) + "/" + String.valueOf(validCount));
    // Outside the track only the title and the bar change.
    if (historyIndex < validCount)
    {
      validNodes[historyIndex].gmsOverlay.showInfoWindow();
      // Centres the Google camera on the point and keeps its current zoom.
      ListActivity.gmsMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(validNodes[historyIndex].mapPosition, ListActivity.gmsMap.getCameraPosition().zoom));
      if (ListActivity.baiduMap != null)
      {
        Message msg = new Message();
        // The Baidu marker goes to ListActivity's handler as message 8481, and the Baidu map is
        // then centred on it at its current zoom.
        msg.what = 8481;
        msg.obj = validNodes[historyIndex].marker;
        ListActivity.messageHandler.sendMessage(msg);
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(validNodes[historyIndex].marker.getPosition()).zoom(ListActivity.baiduMap.getMapStatus().zoom).build());
        ListActivity.baiduMap.setMapStatus(statusUpdate);
      }
      if (ListActivity.yandexMapView != null) {
        ListActivity.mapController.setSelectedItem(validNodes[historyIndex].yandexItem);
      }
      // A stored address is shown in place of coordinates; coordinates use six decimals.
      if (validNodes[historyIndex].address.length() != 0)
      {
        this.coordText.setText(validNodes[historyIndex].address);
      }
      else
      {
        String coords = String.format("%.6f %.6f", new Object[] { Double.valueOf(validNodes[historyIndex].mapPosition.latitude), Double.valueOf(validNodes[historyIndex].mapPosition.longitude) });
        this.coordText.setText(coords);
      }
      // Speed is stored as text in km/h; setting 1 divides by 1.609, so "80.5" shows 50.0 mile/h.
      // Other settings leave the text empty, and a non-numeric string throws
      // NumberFormatException.
      String str = validNodes[historyIndex].speed;
      String text = "";
      double d = Double.parseDouble(str);
      if (ListActivity.speedSetting == 0) {
        text = String.format("%.1f\r\nkm/h", new Object[] { Double.valueOf(d) });
      } else if (ListActivity.speedSetting == 1) {
        text = String.format("%.1f\r\nmile/h", new Object[] { Double.valueOf(d / 1.609D) });
      }
      this.speedText.setText(text);
    }
    this.progressBar.setProgress(historyIndex);
  }
  
  /**
   * Shows the point, then looks up its address. If a lookup is already running it is cancelled and
   * the index is held in pendingIndex. Tapping point 3 and then point 7 quickly cancels the lookup
   * for 3 and holds 7.
   */
  final void selectIndex(int index)
  {
    historyIndex = index;
    showCurrent();
    index = historyIndex;
    if (this.loadTask == null)
    {
      this.loadTask = new QueryAddressTask(this, getActivity());
      this.loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { Integer.valueOf(index) });
      return;
    }
    this.loadTask.cancel(true);
    this.pendingIndex = index;
  }
  
  /**
   * Finds the node whose marker id matches; an unknown id changes nothing.
   */
  public final void selectNodeById(String markerId)
  {
    int i = 0;
    while (i < validCount)
    {
      // Ids come from the Google markers added in display; onDestroy blanks them.
      if (validNodes[i].markerId.equals(markerId))
      {
        Logger.info("!!", " new node is : " + String.valueOf(i));
        selectIndex(i);
        break;
      }
      i += 1;
    }
  }
  
  /**
   * Removing the queued step first keeps only one step pending. The delay comes from the speed
   * table, for example index 1 gives 3000 ms.
   */
  public final void scheduleNext()
  {
    if ((handler != null) && (this.autoPlayTask != null)) {
      handler.removeCallbacks(this.autoPlayTask);
    }
    handler.postDelayed(this.autoPlayTask, this.speedIntervals[this.speedIndex] * 1000);
  }
  
  public final void showError(String message)
  {
    // The dialog cannot be dismissed by back or outside taps; only its negative button closes it.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(2131165260).setMessage(message).setCancelable(false).setIcon(2130837700).setNegativeButton(2131165258, new CancelDialogListener(this));
    builder.create().show();
  }
  
  public final void pauseAutoPlay()
  {
    if ((handler != null) && (this.autoPlayTask != null)) {
      handler.removeCallbacks(this.autoPlayTask);
    }
    // With playState 0, onResume does not restart playback.
    this.playState = 0;
  }
  
  /**
   * Steps the speed index 0, 1, 2 and back to 0, so from 1 s it goes to 5 s. It reposts the next
   * step at the new interval whether or not playback was paused.
   */
  public final void cycleSpeed()
  {
    if (this.speedIndex < 2) {
      this.speedIndex += 1;
    } else {
      this.speedIndex = 0;
    }
    Logger.verbose("!!", this.speedLabels[this.speedIndex] + "/" + String.valueOf(this.speedIntervals[this.speedIndex]));
    this.speedButton.setText(this.speedLabels[this.speedIndex]);
    if ((handler != null) && (this.autoPlayTask != null)) {
      handler.removeCallbacks(this.autoPlayTask);
    }
    handler.postDelayed(this.autoPlayTask, this.speedIntervals[this.speedIndex] * 1000);
  }
  
  public final void onAttach(Activity activity)
  {
    Logger.warn("!!", " Detail_History onAttach");
    super.onAttach(activity);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Logger.error("!!", " Detail_History onCreateView");
    rootView = inflater.inflate(2130903078, container, false);
    // Starting with no points makes the seek bar listener ignore the bar until a track is shown.
    validCount = 0;
    this.speedLabels[0] = rootView.getResources().getString(2131165351);
    this.speedLabels[1] = rootView.getResources().getString(2131165352);
    this.speedLabels[2] = rootView.getResources().getString(2131165353);
    this.infoLayout = ((LinearLayout)rootView.findViewById(2131558564));
    this.chartLayout = ((LinearLayout)rootView.findViewById(2131558567));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.chartLayout.getLayoutParams();
    // A zero height collapses the chart area.
    params.height = 0;
    this.chartLayout.setLayoutParams(params);
    this.datePicker = ((DatePicker)rootView.findViewById(2131558565));
    // Uses the tracker's saved history date, or today when none is saved.
    if (MainService.trackers[ListActivity.selectedIndex].gpsCalendar == null)
    {
      Calendar today = Calendar.getInstance();
      this.year = today.get(Calendar.YEAR);
      this.month = today.get(Calendar.MONTH);
      this.day = today.get(Calendar.DAY_OF_MONTH);
    }
    else
    {
      this.year = MainService.trackers[ListActivity.selectedIndex].gpsCalendar.get(Calendar.YEAR);
      this.month = MainService.trackers[ListActivity.selectedIndex].gpsCalendar.get(Calendar.MONTH);
      this.day = MainService.trackers[ListActivity.selectedIndex].gpsCalendar.get(Calendar.DAY_OF_MONTH);
    }
    this.datePicker.updateDate(this.year, this.month, this.day);
    this.dateButton = ((Button)rootView.findViewById(2131558566));
    this.dateButton.setOnClickListener(new QueryClickListener(this));
    this.titleText = ((TextView)rootView.findViewById(2131558571));
    this.coordText = ((TextView)rootView.findViewById(2131558573));
    this.speedText = ((TextView)rootView.findViewById(2131558574));
    this.speedButton = ((Button)rootView.findViewById(2131558570));
    this.speedButton.setOnClickListener(new SpeedClickListener(this));
    this.speedButton.setText(this.speedLabels[this.speedIndex]);
    this.progressBar = ((SeekBar)rootView.findViewById(2131558569));
    this.playToggle = ((ToggleButton)rootView.findViewById(2131558568));
    this.playToggle.setOnCheckedChangeListener(new PlayToggleListener(this));
    // Stays 0 until display sets the range for a loaded track.
    this.progressBar.setMax(0);
    this.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    return ListActivity.selectedIndex == -1 ? rootView : rootView;
  }
  
  public final void onDestroy()
  {
    int j = 0;
    Logger.error("!!", " Detail_History onDestroy");
    if ((handler != null) && (this.autoPlayTask != null)) {
      handler.removeCallbacks(this.autoPlayTask);
    }
    if (this.historyTask != null) {
      this.historyTask.cancel(true);
    }
    if (this.loadTask != null)
    {
      // Clearing the pending index first means no queued lookup is started for this fragment.
      this.pendingIndex = -1;
      this.loadTask.cancel(true);
    }
    int i;
    if (validNodes != null)
    {
      i = 0;
      // Walks the whole array, not only the first validCount entries, removing Google and Baidu
      // markers.
      while (i < validNodes.length)
      {
        if (validNodes[i].gmsOverlay != null)
        {
          validNodes[i].gmsOverlay.remove();
          // Clears the marker id so a stale one can no longer match a node.
          validNodes[i].markerId = "";
        }
        if (validNodes[i].marker != null) {
          validNodes[i].marker.remove();
        }
        i += 1;
      }
    }
    if (this.routeOverlay != null) {
      this.routeOverlay.remove();
    }
    if (routeLine != null) {
      routeLine.remove();
    }
    if (ListActivity.baiduMap != null) {
      ListActivity.baiduMap.hideInfoWindow();
    }
    if ((ListActivity.yandexMapView != null) && (validNodes != null))
    {
      // Restarts from 0 for the Yandex pass.
      i = j;
      while (i < validNodes.length)
      {
        if (validNodes[i].yandexPlacemark != null)
        {
          validNodes[i].yandexPlacemark.removeItem(validNodes[i].yandexOverlay);
          ListActivity.yandexOverlayManager.removeOverlay(validNodes[i].yandexPlacemark);
        }
        i += 1;
      }
    }
    super.onDestroy();
  }
  
  public final void onDetach()
  {
    Logger.warn("!!", " Detail_History onDetach");
    super.onDetach();
  }
  
  public final void onPause()
  {
    super.onPause();
    Logger.warn("!!", " Detail_History onPause ");
    // playState is left as it is, so onResume can restart the step.
    if ((handler != null) && (this.autoPlayTask != null)) {
      handler.removeCallbacks(this.autoPlayTask);
    }
  }
  
  public final void onResume()
  {
    super.onResume();
    Logger.warn("!!", " Detail_History onResume ");
    if (this.playState == 1) {
      // Playback resumes one interval at the current speed after returning.
      handler.postDelayed(this.autoPlayTask, this.speedIntervals[this.speedIndex] * 1000);
    }
  }
  
  public final void onStart()
  {
    super.onStart();
    Logger.warn("!!", " Detail_History onStart ");
  }
}
