/*
 * Shows the speed, address and battery voltage of the tracker at ListActivity.selectedIndex and
 * keeps ListActivity's shared map markers focused on it. onCreateView lays the widgets out by
 * proportional margins, fills them from MainService.trackers and centres the Google map, and the
 * Baidu map when present, on that tracker. updateDisplay draws the live fields, while updateStats
 * draws the snapshot fields used when ToggleTouchListener shows the last saved fix. stopTracking
 * returns to the live view, either on a second tap or when hideRunnable fires from the static
 * handler. onDestroy cancels that pending call and hides each tracker's markers and circles.
 */
package com.fenrevia.tracker2014;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.fenrevia.service.MainService;

public final class DetailInfoFragment extends Fragment {

	/**
	 * ToggleTouchListener posts this with a five-second delay, and RefreshTask then calls
	 * stopTracking. stopTracking and onDestroy remove it, so an early revert or a teardown drops
	 * the pending call.
	 */
	Runnable hideRunnable;

	private TextView speedText;
	private TextView addressText;
	private TextView voltageText;

	/**
	 * Both stay -1 until onCreateView sets them; placeView scales by them, so calling it earlier
	 * would produce negative margins.
	 */
	private int layoutHeight = -1;
	private int layoutWidth = -1;

	private View rootView;

	private ImageView unitButton;
	private ImageView batteryIcon;

	public DetailInfoFragment() {
		new DetailHandler(this);
		hideRunnable = new RefreshTask(this);
		Logger.error("!!", " Detail_Info Detail_Info");
	}

	/**
	 * Static, so all instances post and remove hideRunnable on one Handler, bound to the Looper of
	 * the thread that loads the class.
	 */
	static Handler handler = new Handler();

	// Positions a view using margins scaled from a 720x1144 reference layout
	private void placeView(View view, float x, float y, float w, float h) {
		// For a 1080x1000 area with x=43, y=50, w=104, h=140: top = 50/1144*1000 = 43, bottom =
		// 954/1144*1000 = 833, left = 43/720*1080 = 64, right = 573/720*1080 = 859, each truncated
		// by the int cast. The cast requires RelativeLayout params.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		rlp.topMargin = (int) (y / 1144 * layoutHeight);
		rlp.bottomMargin = (int) ((1144 - y - h) / 1144 * layoutHeight);
		rlp.leftMargin = (int) (x / 720 * layoutWidth);
		rlp.rightMargin = (int) ((720 - x - w) / 720 * layoutWidth);
		view.setLayoutParams(rlp);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_detailinfo, container,
				false);
		Logger
				.error("!!", " Detail_Info onCreateView ListActivity.mWhichOne = " + ListActivity.selectedIndex);
		toggleImage = (ImageView) rootView
				.findViewById(R.id.activity_detailinfo_imageview_toggle);
		toggleImage.setOnTouchListener(new ToggleTouchListener(this));
		addressText = (TextView) rootView
				.findViewById(R.id.activity_detailinfo_textview_counter);
		rootView.findViewById(2131558578);
		unitButton = (ImageView) rootView.findViewById(R.id.speed_unit_button);
		batteryIcon = (ImageView) rootView.findViewById(R.id.battery_icon);
		speedText = (TextView) rootView
				.findViewById(R.id.activity_detailinfo_textview_speed);
		voltageText = (TextView) rootView
				.findViewById(R.id.activity_detailinfo_textview_voltage);
		unitButton.setOnClickListener(new UnitClickListener(this));
		speedText.setOnClickListener(new SpeedTextClickListener(this));

		// Must come before the placeView calls below; the usable height leaves out the status and
		// action bars that ListActivity measured.
		layoutHeight = ListActivity.screenHeight
				- (ListActivity.statusBarHeight) - (ListActivity.actionBarHeight);
		layoutWidth = ListActivity.screenWidth;

		int id;
		id = R.id.activity_detailinfo_imageview_toggle;
		placeView(rootView.findViewById(id), 43f, 50f, 104f, 140f);
		id = R.id.activity_detailinfo_textview_counter;
		placeView(rootView.findViewById(id), 155f, 40f, 447f, 140f);
		id = R.id.activity_detailinfo_linearlayout_parent;
		placeView(rootView.findViewById(id), 0f, 240f, 720f, 361f);
		id = R.id.speed_unit_button;
		placeView(rootView.findViewById(id), 65f, 260f, 63f, 63f);
		id = R.id.battery_icon;
		placeView(rootView.findViewById(id), 492f, 260f, 63f, 63f);
		id = R.id.activity_detailinfo_textview_speed;
		placeView(rootView.findViewById(id), 140f, 260f, 180f, 63f);
		id = R.id.activity_detailinfo_textview_voltage;
		placeView(rootView.findViewById(id), 567f, 260f, 180f, 63f);
		id = R.id.activity_detailinfo_textview_unit1;
		placeView(rootView.findViewById(id), 25f, 322f, 143f, 40f);
		id = R.id.activity_voltage_textview_unit;
		placeView(rootView.findViewById(id), 452f, 322f, 143f, 40f);

		// -1 means nothing is selected, and everything below indexes the trackers and marker
		// arrays with selectedIndex, so the views are returned unfilled.
		if (ListActivity.selectedIndex == -1) {
			return rootView;
		}
		// The Google map objects are used unconditionally; the Baidu and yandex ones are used only
		// once ListActivity has created their views.
		updateDisplay();
		refreshMarkers();

		if (ListActivity.baiduMapView != null) {
			showMarkers();
		}
		if (ListActivity.yandexMapView != null) {
			ListActivity.createYandexOverlays();
		}
		return rootView;
	}

	/**
	 * Like updateDisplay, but reads the snapshot fields of the saved fix and leaves toggleImage
	 * alone, since ToggleTouchListener sets that icon itself.
	 */
	final void updateStats() {
		double speed = Double
				.parseDouble(MainService.trackers[ListActivity.selectedIndex].speedSnapshot);
		// 0 means km/h and 1 divides by 1.609, so 100 shows as "62.2 mile/h"; any other value
		// keeps the old text.
		if (ListActivity.speedSetting == 0) {
			speedText.setText(String.format("%.1f km/h", speed));
		} else if (ListActivity.speedSetting == 1) {
			speedText.setText(String.format("%.1f mile/h", speed / 1.609));
		}
		this.addressText
				.setText(String
						.valueOf(MainService.trackers[ListActivity.selectedIndex].addressSnapshot));
		this.voltageText
				.setText(String
						.valueOf(MainService.trackers[ListActivity.selectedIndex].voltageSnapshot
								+ " V"));
		// A non-numeric voltage is still displayed with " V" appended but counts as 0.0 here,
		// which gives the car_0 icon.
		double voltage = 0.0f;
		try {
			voltage = Double
					.parseDouble(MainService.trackers[ListActivity.selectedIndex].voltageSnapshot);
		} catch (NumberFormatException e) {
			voltage = 0.0f;
		}
		// Lower bounds are inclusive: full from 4.1 up, then car_3 from 3.8, car_2 from 3.65,
		// car_1 from 3.6 and car_0 below that, so "3.7" lands on car_2. A string that parses to
		// NaN fails every test and keeps the previous icon.
		if (4.1f <= voltage) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_full));
		} else if (3.8f <= voltage
				&& voltage < 4.1f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_3));
		} else if (3.65f <= voltage
				&& voltage < 3.8f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_2));
		} else if (3.6f <= voltage
				&& voltage < 3.65f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_1));
		} else if (voltage < 3.6f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_0));
		}
	}

	/**
	 * Shows each Google marker, shows each circle exactly when its tracker has a GPS fix, then
	 * opens the selected marker's info window and animates to its live location at the current
	 * zoom.
	 */
	private static void refreshMarkers() {
		int i;
		for (i = 0; i < MainService.trackerCount; i++) {
			ListActivity.gmsMarkers[i].setVisible(true);
			if (MainService.trackers[i].gpsLocated) {
				if (!ListActivity.gmsCircles[i].isVisible()) {
					ListActivity.gmsCircles[i].setVisible(true);
				}
			} else {
				if (ListActivity.gmsCircles[i].isVisible()) {
					ListActivity.gmsCircles[i].setVisible(false);
				}
			}
		}
		ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();
		ListActivity.gmsMap
				.animateCamera(CameraUpdateFactory.newLatLngZoom(
						MainService.trackers[ListActivity.selectedIndex].locationLatLng,
						ListActivity.gmsMap.getCameraPosition().zoom));
	}

	/**
	 * Baidu version of refreshMarkers; it recentres on the selected marker's position at the
	 * current zoom.
	 */
	private static void showMarkers() {
		int i;
		for (i = 0; i < MainService.trackerCount; i++) {
			ListActivity.markers[i].setVisible(true);
			if (MainService.trackers[i].gpsLocated) {
				if (!ListActivity.circles[i].isVisible()) {
					ListActivity.circles[i].setVisible(true);
				}
			} else {
				if (ListActivity.circles[i].isVisible()) {
					ListActivity.circles[i].setVisible(false);
				}
			}
		}
		// Passes the selected index as arg1 to ListActivity.messageHandler; stopTracking and
		// ToggleTouchListener send the same message after moving a Baidu marker.
		Message msg = new Message();
		msg.what = 8471;
		msg.arg1 = ListActivity.selectedIndex;
		ListActivity.messageHandler.sendMessage(msg);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder()
						.target(
								ListActivity.markers[ListActivity.selectedIndex]
										.getPosition()).zoom(
								ListActivity.baiduMap.getMapStatus().zoom)
						.build());
		ListActivity.baiduMap.setMapStatus(u);
	}

	/**
	 * Clears showingLastFix, redraws the live texts and moves the Google and Baidu markers back to
	 * the current coordinates, titled with gpsTime. It then shows their circles and recentres both
	 * maps, keeping the zoom.
	 */
	final void stopTracking() {
		if (ListActivity.selectedIndex == -1) {
			return;
		}
		toggleImage.setImageDrawable(this.getResources().getDrawable(
				R.drawable.amt_bt_locatebutton));
		MainService.trackers[ListActivity.selectedIndex].showingLastFix = false;
		// Runs after the icon change and resets toggleImage from gpsLocated, so the fix state
		// decides the final icon.
		updateDisplay();
		ListActivity.gmsMarkers[ListActivity.selectedIndex]
				.setTitle(MainService.trackers[ListActivity.selectedIndex].gpsTime);
		ListActivity.gmsMarkers[ListActivity.selectedIndex]
				.setPosition(MainService.trackers[ListActivity.selectedIndex].locationLatLng);
		// Hiding and then reshowing makes the info window redraw with the new title.
		ListActivity.gmsMarkers[ListActivity.selectedIndex].hideInfoWindow();
		ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();
		ListActivity.gmsCircles[ListActivity.selectedIndex].setVisible(true);
		ListActivity.gmsMap
				.animateCamera(CameraUpdateFactory
						.newLatLngZoom(
								MainService.trackers[ListActivity.selectedIndex].locationLatLng,
								ListActivity.gmsMap.getCameraPosition().zoom));
		if (ListActivity.baiduMapView != null) {
			ListActivity.markers[ListActivity.selectedIndex]
					.setTitle(MainService.trackers[ListActivity.selectedIndex].gpsTime);
			ListActivity.markers[ListActivity.selectedIndex]
					.setPosition(new LatLng(
							MainService.trackers[ListActivity.selectedIndex].baiduLatLng.latitude,
							MainService.trackers[ListActivity.selectedIndex].baiduLatLng.longitude));
			Message msg = new Message();
			msg.what = 8471;
			msg.arg1 = ListActivity.selectedIndex;
			ListActivity.messageHandler.sendMessage(msg);
			ListActivity.circles[ListActivity.selectedIndex].setVisible(true);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder()
							.target(
									ListActivity.markers[ListActivity.selectedIndex]
											.getPosition()).zoom(
									ListActivity.baiduMap.getMapStatus().zoom)
							.build());
			ListActivity.baiduMap.setMapStatus(u);
		}
		// Cancels the delayed revert so that RefreshTask does not repeat this after an early tap.
		if (handler != null && hideRunnable != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	/**
	 * Draws the live fields and picks the toggle icon from gpsLocated; onCreateView, stopTracking
	 * and both unit listeners call it. selectedIndex must be valid and the speed string must parse
	 * as a number.
	 */
	public final void updateDisplay() {
		double speed = Double
				.parseDouble(MainService.trackers[ListActivity.selectedIndex].speed);
		if (ListActivity.speedSetting == 0) {
			speedText.setText(String.format("%.1f km/h", speed));
		} else if (ListActivity.speedSetting == 1) {
			speedText.setText(String.format("%.1f mile/h", speed / 1.609));
		}
		this.addressText.setText(String
				.valueOf(MainService.trackers[ListActivity.selectedIndex].address));
		// Uses the locate icon when there is a GPS fix and the unlocate icon when there is none.
		if (MainService.trackers[ListActivity.selectedIndex].gpsLocated) {
			this.toggleImage.setImageDrawable(this.getResources().getDrawable(
					R.drawable.amt_bt_locatebutton));
		} else {
			this.toggleImage.setImageDrawable(this.getResources().getDrawable(
					R.drawable.amt_bt_unlocatebutton));
		}
		this.voltageText
				.setText(String
						.valueOf(MainService.trackers[ListActivity.selectedIndex].voltage
								+ " V"));
		double voltage = 0.0f;
		try {
			voltage = Double
					.parseDouble(MainService.trackers[ListActivity.selectedIndex].voltage);
		} catch (NumberFormatException e) {
			voltage = 0.0f;
		}
		if (4.1f <= voltage) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_full));
		} else if (3.8f <= voltage
				&& voltage < 4.1f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_3));
		} else if (3.65f <= voltage
				&& voltage < 3.8f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_2));
		} else if (3.6f <= voltage
				&& voltage < 3.65f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_1));
		} else if (voltage < 3.6f) {
			batteryIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.amt_im_battery_car_0));
		}
	}

	/**
	 * Package-private, because ToggleTouchListener sets its drawable directly.
	 */
	ImageView toggleImage;

	/**
	 * Cancels the pending revert first, then hides each tracker's markers and circles on both
	 * maps, closes the Baidu info window and removes the yandex overlays.
	 */
	@Override
	public final void onDestroy() {
		Logger.error("!!", " Detail_Info onDestroy");
		// Without this, RefreshTask could still call stopTracking, which uses getResources and the
		// views of a fragment that is being destroyed.
		if (handler != null && hideRunnable != null) {
			handler.removeCallbacks(hideRunnable);
		}
		if (ListActivity.gmsMarkers != null) {
			int i;
			for (i = 0; i < MainService.trackerCount; i++) {
				ListActivity.gmsMarkers[i].setVisible(false);
			}
		}
		if (ListActivity.gmsCircles != null) {
			int i;
			for (i = 0; i < MainService.trackerCount; i++) {
				ListActivity.gmsCircles[i].setVisible(false);
			}
		}
		if (ListActivity.baiduMapView != null) {
			if (ListActivity.markers != null) {
				int i;
				for (i = 0; i < MainService.trackerCount; i++) {
					ListActivity.markers[i].setVisible(false);
				}
			}
			if (ListActivity.circles != null) {
				int i;
				for (i = 0; i < MainService.trackerCount; i++) {
					ListActivity.circles[i].setVisible(false);
				}
			}
			ListActivity.baiduMap.hideInfoWindow();
		}
		if (ListActivity.yandexMapView != null) {
			ListActivity.mapController.deselectItem();
			if (ListActivity.yandexOverlays != null) {
				int i;
				for (i = 0; i < ListActivity.yandexOverlays.length; i++) {
					ListActivity.yandexOverlayManager
							.removeOverlay(ListActivity.yandexOverlays[i]);
				}
			}
		}

		super.onDestroy();
	}

}
