// Stand-in for Play services maps' GoogleMap: keeps what the app adds and hands it back; draws nothing. Its listeners and info-window adapter are nested in it.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Object> overlays = new ArrayList<Object>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0D, 0.0D), 0.0F);
    private int mapType = 1;
    private boolean myLocationEnabled;
    private int markerCount;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private m fourthListener;
    private com.google.android.gms.maps.model.Marker infoWindowMarker;
    private View infoWindow;
    private View view;

    GoogleMap() {
    }

    /** A tap (up within the touch slop of down) on the surface goes to the topmost visible marker there, else it is a map click. */
    void attach(View surface) {
        view = surface;
        surface.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                        tap(event.getX(), event.getY());
                    }
                }
                // Every touch is consumed and only taps act here, while the library's map also
                // pans and zooms on gestures.
                return true;
            }
        });
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        float reach = 24.0F * view.getResources().getDisplayMetrics().density;
        for (int n = overlays.size() - 1; n >= 0; n--) {
            Object overlay = overlays.get(n);
            if (overlay instanceof com.google.android.gms.maps.model.Marker
                    && ((com.google.android.gms.maps.model.Marker) overlay).hit(projection, x, y, reach)) {
                com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) overlay;
                // When the listener returns false, the library also moves the camera to the
                // marker; here only the info window opens.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) {
            mapClickListener.onMapClick();
        }
    }

    public final com.google.android.gms.maps.model.Marker addMarker(com.google.android.gms.maps.model.MarkerOptions options) {
        com.google.android.gms.maps.model.Marker marker = new com.google.android.gms.maps.model.Marker(this, "m" + markerCount++, options);
        overlays.add(marker);
        return marker;
    }

    public final com.google.android.gms.maps.model.Circle addCircle(com.google.android.gms.maps.model.CircleOptions options) {
        com.google.android.gms.maps.model.Circle circle = new com.google.android.gms.maps.model.Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    public final com.google.android.gms.maps.model.Polyline addPolyline(com.google.android.gms.maps.model.PolylineOptions options) {
        com.google.android.gms.maps.model.Polyline polyline = new com.google.android.gms.maps.model.Polyline(this, options);
        overlays.add(polyline);
        return polyline;
    }

    /** Stand-in wiring for the overlays' remove(). */
    public final void remove(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoWindowMarker) {
            hideInfoWindow(infoWindowMarker);
        }
    }

    /** Stand-in wiring for Marker.showInfoWindow(): the info window's view comes from the adapter. */
    public final void showInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        infoWindowMarker = marker;
        // A missing adapter or a null view leaves infoWindow null, where the library falls back to
        // getInfoContents and then to its default window.
        infoWindow = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
    }

    /** Stand-in wiring for Marker.hideInfoWindow(). */
    public final void hideInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    public final void moveCamera(CameraUpdate update) {
        // Only target and zoom are kept, and the listener gets no position, while the library's
        // onCameraChange receives the new CameraPosition.
        camera = new CameraPosition(update.target, update.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange();
        }
    }

    /** Animating ends where moving does; the stand-in jumps there. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(camera, view);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored here; the library draws a location layer and needs a location
        // permission for it.
        myLocationEnabled = enabled;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void a(m listener) {
        fourthListener = listener;
    }

    /** Gives the view of a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(com.google.android.gms.maps.model.Marker marker);
    }

    /** True means the tap was consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange();
    }

    /** A tap that hits no marker. */
    public interface OnMapClickListener {
        /**
         * No point is passed here, while the library's onMapClick receives the tapped LatLng.
         */
        void onMapClick();
    }
}
