/*
 * Receives platform location updates and pushes each accepted fix into the map object's pin item:
 * position, previous point, speed, heading and fix time. It also drives the map object's handler.
 * On the first fix it cancels message 1 and starts the compass; after each fix it posts message 6
 * and rearms a 20-second delayed message 2, which MapMessageHandler handles by calling
 * notifyUnavailable. Updates arrive only after start registers the listener. stop unregisters it
 * and drops the map object, so later callbacks return early.
 */
package unnamed;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;

public final class GpsLocationListener implements LocationListener {
    private ru.yandex.yandexmapkit.overlay.location.MapObject mapObject;
    private LocationManager locationManager;
    /**
     * Set by an accepted fix; cleared by stop, a disabled provider, or any status other than
     * AVAILABLE.
     */
    private boolean gpsFixed;
    /**
     * The map object's pin item: refreshed by start, cleared by stop, updated on every accepted
     * fix.
     */
    private BalloonOverlayItem marker;

    public GpsLocationListener(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
        super();
        this.mapObject = mapObject;
        Context context = this.mapObject.getContext();
        this.marker = this.mapObject.getPinItem();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void notifyUnavailable() {
        // Reports TEMPORARILY_UNAVAILABLE through onStatusChanged with a null provider, which
        // clears the fix and posts message 1.
        this.onStatusChanged(null, LocationProvider.TEMPORARILY_UNAVAILABLE, Bundle.EMPTY);
    }

    public void start(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
        this.mapObject = mapObject;
        this.marker = this.mapObject.getPinItem();
        if(this.locationManager != null) {
            try {
                // Asks for GPS updates at most every 500 ms with no minimum distance. The platform
                // throws IllegalArgumentException for a provider that does not exist; that is
                // swallowed and leaves the listener unregistered.
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, this);
            }
            catch(IllegalArgumentException ex) {
            }
        }
    }

    public boolean hasFix() {
        return this.gpsFixed;
    }

    public void stop() {
        if(this.mapObject != null) {
            Handler handler = this.mapObject.getHandler();
            if(handler != null) {
                // Cancels any pending delayed message 2 so it cannot fire after the listener is
                // detached.
                handler.removeMessages(2);
            }
        }

        if(this.locationManager != null) {
            this.locationManager.removeUpdates(this);
            this.gpsFixed = false;
        }

        // Nulling mapObject makes onLocationChanged return early for any callback still in flight.
        this.mapObject = null;
        this.marker = null;
    }

    public void onLocationChanged(Location location) {
        if((this.mapObject == null) || (location == null)) {
            return;
        }

        // A fix is accepted when it comes from the GPS provider, or from any provider with an
        // accuracy under 100 m. For example, a network fix at 40 m passes, while one at 150 m or
        // with no accuracy is ignored.
        if((LocationManager.GPS_PROVIDER.equals(location.getProvider())) || ((location.hasAccuracy()) && location.getAccuracy() < 100f)) {
            Handler handler = this.mapObject.getHandler();
            // On the first accepted fix after the flag was cleared, message 1 is cancelled
            // (MapMessageHandler uses it for a repeating cell-location update) and the compass is
            // started if it is not running.
            if(!this.gpsFixed && handler != null) {
                handler.removeMessages(1);
                CompassSensorListener compass = this.mapObject.getCompassListener();
                if(compass != null && !compass.isStarted()) {
                    compass.start();
                }
            }

            if(this.gpsFixed) {
                // Only after the first fix is the previous position kept.
                this.marker.setPreviousPoint(this.marker.getWorldPoint());
            }

            this.gpsFixed = true;

            double lat = location.getLatitude();
            double lon = location.getLongitude();
            ru.yandex.yandexmapkit.utils.GeoPoint point = new ru.yandex.yandexmapkit.utils.GeoPoint(lat, lon);
            this.marker.setLocation(point);

            if(!this.marker.isDeclinationChecked()) {
                try {
                    // The item is marked checked only when GeomagneticField is built and read
                    // without throwing; a failure leaves the flag unset, so the next fix tries
                    // again.
                    new GeomagneticField(((float)lat), ((float)lon), ((float)location.getAltitude()), System.currentTimeMillis()).getDeclination();
                    this.marker.setDeclinationChecked(true);
                }
                catch(Exception ex) {
                }
            }

            float speed;
            // For example, 2 m/s becomes 7.2 km/h, so the 5 km/h threshold below is about 1.39
            // m/s.
            if(location.hasSpeed()) {
                // m/s to km/h
                speed = location.getSpeed() * 3.6f;
            }
            else {
                speed = 0f;
            }

            this.marker.setSpeed(speed);
            if(location.hasBearing()) {
                CompassSensorListener compass = this.mapObject.getCompassListener();
                // At 5 km/h or more the GPS bearing becomes the heading and the compass is
                // stopped. Below that, or without a bearing, this code leaves the heading
                // unchanged.
                if(this.marker.getSpeed() >= 5f) {
                    if(compass != null && compass.isStarted()) {
                        compass.stop();
                    }

                    this.marker.setHeading(location.getBearing());
                }
            }

            this.marker.setDuration(location.getTime());
            if(handler != null) {
                handler.sendEmptyMessage(6);
            }

            if(handler != null) {
                handler.removeMessages(2);
                // Removing before resending keeps at most one message 2 queued, so each fix pushes
                // the deadline 20 s past itself.
                handler.sendEmptyMessageDelayed(2, 20000);
            }
        }
    }

    public void onProviderDisabled(String provider) {
        // A disabled provider clears the fix and sends message 1, the same outcome as a
        // non-available status.
        this.gpsFixed = false;
        if(this.mapObject != null) {
            this.mapObject.getHandler().sendEmptyMessage(1);
        }
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status other than AVAILABLE clears the fix and schedules message 1.
        this.gpsFixed = status == LocationProvider.AVAILABLE;
        Handler handler = null;
        if(this.mapObject != null) {
            handler = this.mapObject.getHandler();
        }

        if(handler != null) {
            if(!this.gpsFixed) {
                handler.sendEmptyMessage(1);
            }
            else {
                // A return to AVAILABLE cancels any pending message 1.
                handler.removeMessages(1);
            }
        }
    }
}
