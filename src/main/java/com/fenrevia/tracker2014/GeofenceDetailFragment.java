/*
 * Shows and edits the home geofence of the tracker selected in ListActivity. It draws the fence as
 * an outer circle, an inner dot circle and a marker on the Google Play services map, and also on
 * the Baidu map when a Baidu map view exists. refreshState reads the tracker's stored fence
 * strings and commandStates to pick the idle, waiting, tracking or confirming layout, and each
 * layout method rewires the two buttons, icons and progress bars. A GeofenceRefreshTask posted on
 * the shared static handler polls the tracker every second to move between layouts. While
 * locating, updateRadius redraws the fence from the current map view.
 */
package com.fenrevia.tracker2014;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.fenrevia.service.MainService;

import java.util.concurrent.Executors;

public final class GeofenceDetailFragment extends Fragment {
	private TextView coordinatesText;
	private TextView radiusText;
	
	/**
	 * Package-visible because GeofenceRefreshTask writes result messages into it.
	 */
	TextView statusText;
	private Button primaryButton, secondaryButton;
	private ImageView primaryIcon, secondaryIcon;
	
	/**
	 * Outer radius of the last drawn fence in whole metres, set by showGeofence and sent by
	 * SetLocationClickListener.
	 */
	int radius = 0;

	/**
	 * Package-visible: SetLocationClickListener takes its centre as the fence centre to send.
	 */
	com.google.android.gms.maps.model.Circle outerOverlay;
	private com.google.android.gms.maps.model.Circle innerOverlay;
	private com.google.android.gms.maps.model.Marker gmsFenceMarker;
	/**
	 * These visibilities double as poll switches: GeofenceRefreshTask checks the removal state
	 * while primaryProgress is visible and the add state while secondaryProgress is visible.
	 */
	ProgressBar primaryProgress;
	ProgressBar secondaryProgress;

	/**
	 * The Baidu overlays stay null when no Baidu map view exists, and clearOverlays skips null
	 * overlays.
	 */
	private Circle outerCircle;
	private Circle innerCircle;
	private Marker fenceMarker;

	/**
	 * Holds one of the state* values below; only updateRadius reads it back.
	 */
	private int mode;
	
	/**
	 * Reverse lookup writing into coordinatesText; while it is non-null, showGeofence starts no
	 * new one.
	 */
	GeocodeTask lookupTask = null;

	/**
	 * Static setter that lets code outside the fragment replace or clear the lookup showGeofence
	 * checks.
	 */
	static void setLookupTask(GeofenceDetailFragment fragment, GeocodeTask task) {
		fragment.lookupTask = task;
	}

	/** Sends the given order to the selected tracker. */
	static void sendOrderToSelected(int command, String params) {
		// Requires a selection, since selectedIndex indexes MainService.trackers directly.
		MainService.trackers[ListActivity.selectedIndex].sendCommand(command, params, ListActivity.selectedIndex);
	}

	/**
	 * Per-instance ints, not constants; only stateLocating is compared, in updateRadius.
	 */
	private int stateIdle      = 0;
	private int stateLocating  = 1;
	private int stateWaiting   = 2;
	private int stateTracking  = 3;
	private int stateConfirming= 4;
	
	/**
	 * One runnable per fragment, so onDestroy can remove exactly this fragment's polling loop.
	 */
	final Runnable refreshTask = new GeofenceRefreshTask(this);
	/**
	 * Static, so every fragment instance posts through the same Handler.
	 */
	static Handler handler = new Handler();

	private static View rootView;
	
	public GeofenceDetailFragment() {
		Logger.error("!!", " Detail_Geofence Detail_Geofence"); 
	}

	private static double toRadians(double deg) {
		return deg * Math.PI / 180;
	}

	/**
	 * Display the geofence fence based on the coordinates and radius.
	 * 
	 * @param geo
	 *            coordinates (latitude/longitude) for centre of geofence
	 * @param radiusMetres
	 *            radius of geofence, in metres
	 */
	private void showGeofence(com.google.android.gms.maps.model.LatLng geo, double radiusMetres) {
		// Clearing first lets repeated calls from updateRadius and the refresh task replace the
		// fence instead of stacking copies.
		clearOverlays();

		com.google.android.gms.maps.model.CircleOptions co = new com.google.android.gms.maps.model.CircleOptions();
		co.center(geo); // ASSIGN GEOPOINT TO CENTRE OF CIRCLE
		co.radius(radiusMetres); // RADIUS IN METRES
		co.fillColor(1090484423); // INNER COLOUR
		co.strokeColor(-1426097977); // EDGE COLOUR
		co.strokeWidth(3.0F); // EDGE WIDTH

		// The cast applies before the division, so the division is on integers: 200 m gives 6 m,
		// while 60 m gives 2 and is raised to the 3 m minimum.
		int innerRadius = (int) radiusMetres / 30;
		if (innerRadius < 3)
			innerRadius = 3;

		com.google.android.gms.maps.model.CircleOptions ci = new com.google.android.gms.maps.model.CircleOptions();
		ci.center(geo); // ASSIGN GEOPOINT TO CENTRE OF CIRCLE
		ci.radius((double) innerRadius); // RADIUS IN METRES
		ci.fillColor(-1426097977); // INNER COLOUR
		ci.strokeColor(-1426097977); // EDGE COLOUR
		ci.strokeWidth(3.0F); // EDGE WIDTH

		com.google.android.gms.maps.model.MarkerOptions mo = new com.google.android.gms.maps.model.MarkerOptions();
		mo.position(geo);
		mo.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
				.fromResource(2130837723));
		mo.visible(true);
		mo.draggable(true);

		// Add the circle to the map
		outerOverlay = ListActivity.gmsMap.addCircle(co);
		innerOverlay = ListActivity.gmsMap.addCircle(ci);
		gmsFenceMarker = ListActivity.gmsMap.addMarker(mo);
		gmsFenceMarker.setTitle("hide me");

		// Mirrors the same shapes on the Baidu map, with the outer radius truncated to int.
		if (ListActivity.baiduMapView != null) {
			LatLng geo_BD = new LatLng(geo.latitude, geo.longitude);
			CircleOptions co_BD = new CircleOptions();
			co_BD.center(geo_BD);
			co_BD.radius((int) radiusMetres);
			co_BD.fillColor(1090484423);
			co_BD.stroke(new Stroke(3, -1426097977));

			CircleOptions ci_BD = new CircleOptions();
			ci_BD.center(geo_BD);
			ci_BD.radius(innerRadius);
			ci_BD.fillColor(-1426097977);
			ci_BD.stroke(new Stroke(3, -1426097977));

			BitmapDescriptor mt_BD = BitmapDescriptorFactory.fromResource(2130837723);
			MarkerOptions mo_BD = new MarkerOptions();

			mo_BD.position(new LatLng(geo.latitude, geo.longitude));
			mo_BD.icon(mt_BD);
			mo_BD.zIndex(9999);
			mo_BD.title("----/--/-- --:--:--");
			outerCircle = (Circle) (ListActivity.baiduMap.addOverlay(co_BD));
			innerCircle = (Circle) (ListActivity.baiduMap.addOverlay(ci_BD));
			fenceMarker = (Marker) (ListActivity.baiduMap.addOverlay(mo_BD));
		}

		// Truncates the radius, so 200.7 is stored and shown as 200.
		radius = (int) radiusMetres;
		radiusText.setText(radius + "\r\n" + getActivity().getString(2131165265));

		// Rounds to six decimals, so 22.5431237 becomes 22.543124; the rounded point is what the
		// lookup receives.
		double lat = ((Math.round(geo.latitude * 1000000)) / 1000000.0);
		double lng = ((Math.round(geo.longitude * 1000000)) / 1000000.0);

		String slat = String.valueOf(lat);
		String slng = String.valueOf(lng);

		coordinatesText.setText(slat + ", " + slng);

		com.google.android.gms.maps.model.LatLng rounded_geo = new com.google.android.gms.maps.model.LatLng(lat, lng);

		// A lookup starts only when lookupTask is null, so later redraws keep the first lookup's
		// text.
		if (lookupTask == null) {
			lookupTask = new GeocodeTask(this, coordinatesText);
			lookupTask.executeOnExecutor(Executors.newCachedThreadPool(), rounded_geo);
		}
	}

	/**
	 * Picks the layout from the selected tracker's stored fence strings and its add and remove
	 * command states; the idle path changes only the controls and leaves existing overlays in
	 * place.
	 */
	final void refreshState() {

		boolean addPending = false;
		// The state is 0 when both strings are empty, 1 for the placeholder pair
		// GeofenceRefreshTask writes after a confirmed removal, and 2 for any other value, which
		// is taken as a stored fence.
		int state;

		// Determine current state.
		if (MainService.trackers[ListActivity.selectedIndex].geofenceLatitude.equals("") && MainService.trackers[ListActivity.selectedIndex].geofenceLongitude.equals("")) {
			state = 0;
		} else if (MainService.trackers[ListActivity.selectedIndex].geofenceLatitude.equals("00.000000") && MainService.trackers[ListActivity.selectedIndex].geofenceLongitude.equals("000.000000")) {
			state = 1;
		} else {
			state = 2;
		}
		Logger.error("!!", state);
		Logger.error("!!", state);
		Logger.error("!!", state);
		Logger.error("!!", state);

		Logger.error("!!", MainService.trackers[ListActivity.selectedIndex].commandStates[2]);
		Logger.error("!!", MainService.trackers[ListActivity.selectedIndex].commandStates[3]);

		// commandStates[2] tracks command 2, which SetLocationClickListener sends; values 1 and 2
		// count as pending.
		if (MainService.trackers[ListActivity.selectedIndex].commandStates[2] == 1 || MainService.trackers[ListActivity.selectedIndex].commandStates[2] == 2)
			{addPending = true;
			Logger.warn("!!", "YYYYYY");
			Logger.warn("!!", "YYYYYY");
			Logger.warn("!!", "YYYYYY");
			Logger.warn("!!", "YYYYYY");
			Logger.warn("!!", "YYYYYY");}

		boolean removalPending = false;
		// commandStates[3] is read the same way for removal.
		if (MainService.trackers[ListActivity.selectedIndex].commandStates[3] == 1 || MainService.trackers[ListActivity.selectedIndex].commandStates[3] == 2)
			removalPending = true;

		// States 0 and 1 behave alike, and a pending add redraws the tracker's pendingCenter and
		// pendingRadius. In state 2, tracking runs first to draw the fence and move the camera,
		// and confirming then overrides only the controls.
		switch (state) {
		case 1:
		case 0:
			if (addPending) {
				Logger.error("!!", " ZZZZZZ ");
				Logger.error("!!", " ZZZZZZ ");
				Logger.error("!!", " ZZZZZZ ");
				Logger.error("!!", " ZZZZZZ ");
				Logger.error("!!", " ZZZZZZ ");
				
				showWaitingState();
				showGeofence(MainService.trackers[ListActivity.selectedIndex].pendingCenter, MainService.trackers[ListActivity.selectedIndex].pendingRadius);
			}
			else {
				showIdleState();
			}
			break;
		case 2:
			showTrackingState();
			if (removalPending) {
				showConfirmingState();
			}
			break;
		}

	}

	/**
	 * The primary button leads through ResetClickListener to startLocating.
	 */
	final void showIdleState() {
		mode = stateIdle;

		coordinatesText.setText(2131165347);
		radiusText.setText("");

		primaryButton.setText(2131165346);
		primaryButton.setEnabled(true);

		primaryButton.setVisibility(View.VISIBLE);
		primaryIcon.setVisibility(View.INVISIBLE);
		secondaryButton.setVisibility(View.INVISIBLE);
		secondaryIcon.setVisibility(View.INVISIBLE);

		secondaryProgress.setVisibility(View.INVISIBLE);
		primaryProgress.setVisibility(View.INVISIBLE);

		primaryButton.setOnClickListener(new ResetClickListener(this));
	}

	/**
	 * Needs geofenceLatitude, geofenceLongitude and geofenceRadius to parse as numbers, as
	 * refreshState's state 2 and the refresh task's confirmed add expect.
	 */
	final void showTrackingState() {
		mode = stateTracking;

		primaryButton.setVisibility(View.INVISIBLE);
		primaryIcon.setVisibility(View.INVISIBLE);

		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setEnabled(true);
		secondaryIcon.setVisibility(View.VISIBLE);

		secondaryProgress.setVisibility(View.INVISIBLE);
		primaryProgress.setVisibility(View.INVISIBLE);

		secondaryButton.setOnClickListener(new ActionClickListener(this));

		double lat = Double.parseDouble(MainService.trackers[ListActivity.selectedIndex].geofenceLatitude);
		double lng = Double.parseDouble(MainService.trackers[ListActivity.selectedIndex].geofenceLongitude);

		com.google.android.gms.maps.model.LatLng geo = new com.google.android.gms.maps.model.LatLng(lat, lng);

		double radius = Double.parseDouble(MainService.trackers[ListActivity.selectedIndex].geofenceRadius);

		// Recentres on the fence but keeps the current zoom.
		ListActivity.gmsMap.animateCamera(CameraUpdateFactory.newLatLngZoom(geo, ListActivity.gmsMap.getCameraPosition().zoom));
		showGeofence(geo, radius);
	}

	/**
	 * The null checks cover overlays never created, such as the Baidu ones when no Baidu map view
	 * exists.
	 */
	final void clearOverlays() {
		if (outerOverlay != null) outerOverlay.remove();
		if (innerOverlay != null) innerOverlay.remove();
		if (gmsFenceMarker != null) gmsFenceMarker.remove();
		if (outerCircle != null) outerCircle.remove();
		if (innerCircle != null) innerCircle.remove();
		if (fenceMarker != null) fenceMarker.remove();
	}

	/**
	 * Set the current location to be the location for the geofence
	 */
	public final void startLocating() {
		// The mode must be set before updateRadius runs, because updateRadius does nothing unless
		// the fragment is locating.
		mode = stateLocating;

		primaryButton.setText(2131165298);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setEnabled(true);

		primaryIcon.setVisibility(View.VISIBLE);
		secondaryButton.setVisibility(View.INVISIBLE);
		secondaryIcon.setVisibility(View.INVISIBLE);

		secondaryProgress.setVisibility(View.INVISIBLE);
		primaryProgress.setVisibility(View.INVISIBLE);

		primaryButton.setOnClickListener(new SetLocationClickListener(this));
		updateRadius();
		return;
	}

	/**
	 * Takes the fence centre from the map's target and the radius from the ground distance to a
	 * screen point on the same row, then redraws through showGeofence.
	 */
	public final void updateRadius() {
		com.google.android.gms.maps.model.LatLng center = null;
		com.google.android.gms.maps.model.LatLng edge = null;
	
		if (mode == stateLocating) {
			if (ListActivity.mapProvider == 0) {
				MapStatus mp_bd = ListActivity.baiduMap.getMapStatus();
				center = new com.google.android.gms.maps.model.LatLng(mp_bd.target.latitude,mp_bd.target.longitude);
				Point center_screen = mp_bd.targetScreen;
				// The edge sits at one fifth of the target's x: a target at x=540 puts the edge at
				// x=108, 432 px to the left.
				int x = (int) (center_screen.x / 5.0f);
				Point edge_Screen = new Point(x, center_screen.y);
				edge = new com.google.android.gms.maps.model.LatLng(ListActivity.baiduMap.getProjection().fromScreenLocation(edge_Screen).latitude,
									ListActivity.baiduMap.getProjection().fromScreenLocation(edge_Screen).longitude);								
			}
			else if (ListActivity.mapProvider == 1 || ListActivity.mapProvider == 2) {
				center = ListActivity.gmsMap.getCameraPosition().target;
				Point center_screen = ListActivity.gmsMap.getProjection().toScreenLocation(center);
				int x = (int) (center_screen.x / 5.0f);
				Point edge_Screen = new Point(x, center_screen.y);
				edge = ListActivity.gmsMap.getProjection().fromScreenLocation(edge_Screen);
			} else {
				// Any other map type leaves center null, so the read of center.latitude below throws.
				center = null;
	
			}
			double lat1 = center.latitude;
			double lng1 = center.longitude;
			double lat2 = edge.latitude;
			double lng2 = edge.longitude;
	
			double dLng = (lng2 - lng1);
			dLng = toRadians(dLng);
	
			// spherical law of cosines, result in metres
			double a = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2));
			a = a + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(dLng);
			// Converts the arc in degrees to metres: one degree gives 60 × 1.1515 × 1.609344 ×
			// 1000 ≈ 111,190 m.
			double d = Math.acos(a) * 180 / Math.PI * 60 * 1.1515 * 1.609344 * 1000;
	
			// Math.round yields a long, which is widened back to double for the radius parameter.
			showGeofence(center, Math.round(d));
		}
	}

	/**
	 * The visible secondaryProgress makes the refresh task poll the add result, and the disabled
	 * button blocks a second send meanwhile.
	 */
	public final void showWaitingState() {
		mode = stateWaiting;

		primaryButton.setText(2131165298);
		primaryButton.setVisibility(View.VISIBLE);
		primaryIcon.setVisibility(View.VISIBLE);
		secondaryButton.setVisibility(View.INVISIBLE);
		secondaryIcon.setVisibility(View.INVISIBLE);
		secondaryProgress.setVisibility(View.VISIBLE);
		primaryProgress.setVisibility(View.INVISIBLE);
		
		primaryButton.setEnabled(false);

	}

	/**
	 * The visible primaryProgress makes the refresh task poll commandStates[3], and the secondary
	 * button stays disabled until that resolves.
	 */
	public final void showConfirmingState() {
		mode = stateConfirming;
		primaryButton.setVisibility(View.INVISIBLE);
		primaryIcon.setVisibility(View.INVISIBLE);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryIcon.setVisibility(View.VISIBLE);
		secondaryProgress.setVisibility(View.INVISIBLE);
		primaryProgress.setVisibility(View.VISIBLE);
		
		secondaryButton.setEnabled(false);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Stored in a static field, so it holds the view of the most recently created instance.
		rootView = inflater.inflate(2130903077, container, false);
		coordinatesText = (TextView) rootView.findViewById(2131558555);	
		radiusText = (TextView) rootView.findViewById(2131558556);
		statusText = (TextView) rootView.findViewById(2131558563);

		primaryIcon = (ImageView) rootView.findViewById(2131558557); 
		secondaryIcon = (ImageView) rootView.findViewById(2131558560);

		primaryButton = (Button) rootView.findViewById(2131558558);
		secondaryButton = (Button) rootView.findViewById(2131558561);

		secondaryProgress = (ProgressBar) rootView.findViewById(2131558559); 
		primaryProgress = (ProgressBar) rootView.findViewById(2131558562);

		// Must run after all views are bound, since the state methods use them; with no device
		// selected there is no fence to show.
		if (ListActivity.selectedIndex != -1) refreshState();
		
		// Hides every tracker's marker and circle, then shows only the selected tracker's marker.
		if (ListActivity.selectedIndex != -1) {
			for (int ii = 0; ii < MainService.trackerCount; ii++) {
				ListActivity.gmsMarkers[ii].setVisible(false);
				ListActivity.gmsCircles[ii].setVisible(false);
				if (ListActivity.baiduMapView != null) {
					ListActivity.markers[ii].setVisible(false);
					ListActivity.circles[ii].setVisible(false);
				}
			}

			ListActivity.gmsMarkers[ListActivity.selectedIndex].setVisible(true);
			if (ListActivity.baiduMapView != null) {
				ListActivity.markers[ListActivity.selectedIndex].setVisible(true);
			}

			// Starts the once-a-second polling; each run reposts itself.
			handler.postDelayed(refreshTask, 1000);
		}
		
		return rootView;
	}


	@Override
	public final void onDestroy() {
		Logger.error("!!", " Detail_Geofence onDestroy");

		// Stopping the loop keeps later ticks from redrawing the fence after clearOverlays removes
		// it.
		if (handler != null && refreshTask != null) {
			handler.removeCallbacks(refreshTask);
		}

		if (lookupTask != null) {
			lookupTask.cancel(true);
		}

		// Runs before clearOverlays, for the selected device only.
		if (ListActivity.gmsMarkers != null && ListActivity.selectedIndex != -1) ListActivity.gmsMarkers[ListActivity.selectedIndex].setVisible(false);
		clearOverlays();

		// Code 123 is sent to ListActivity.messageHandler only after this fragment's overlays are
		// gone.
		Message msg = new Message();       // Create a new Message instance
		msg.what = 123;
		ListActivity.messageHandler.sendMessage(msg);

		super.onDestroy();
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		Logger.warn("!!" , " Detail_Geofence onPause ");
	}
	@Override
	public final void onResume() {
		super.onResume();
		Logger.warn("!!" , " Detail_Geofence onResume ");
	}
	@Override
	public final void onStart() {
		super.onStart();
		Logger.warn("!!" , " Detail_Geofence onStart ");
	}
}
