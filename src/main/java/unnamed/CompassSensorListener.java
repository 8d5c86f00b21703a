/*
 * Feeds orientation sensor readings into the active place of a map object as a heading, at most
 * once every 500 ms. start registers for the first orientation sensor at UI rate and stop
 * unregisters; the started flag records which of the two ran last. Each accepted reading is
 * corrected for screen rotation and stored on the place. Message code 7 is then sent to the map
 * object's handler.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public final class CompassSensorListener implements SensorEventListener {

	private SensorManager sensorManager;
	private WindowManager windowManager;
	private long lastUpdateTime = 0;
	private ru.yandex.yandexmapkit.overlay.location.MapObject mapObject;
	private boolean started = false;

    public CompassSensorListener(ru.yandex.yandexmapkit.overlay.location.MapObject mapObject) {
		this.mapObject = mapObject;
		Context context = mapObject.getContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	final boolean isStarted() {
		return started;
	}
	
	public final void start() {
		if (null != sensorManager) {
			try {
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				if (null != sensors) {
					sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_UI);
				}
			} catch (Exception e) {
				
			}
		}
		
		started = true;
	}

	public final void stop() {
		if ((null != sensorManager) && started) {
			 sensorManager.unregisterListener(this);
		}
		
		started = false;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		long currentTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first event always passes; later events arriving
		// within 500 ms of the last accepted one are dropped.
		if ((currentTime - lastUpdateTime) >= 500) {
			lastUpdateTime = currentTime;
			if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float offset = 0.0f;
				switch (windowManager.getDefaultDisplay().getOrientation()) {
				case Surface.ROTATION_90: 
					offset = 90.0f;
					break;
				case Surface.ROTATION_180: 
					offset = 180.0f;
					break;
				case Surface.ROTATION_270: 
					offset = 270.0f;
					break;
				case Surface.ROTATION_0: 
				default: 
					offset = 0.0f;
					break;
				}

				ru.yandex.yandexmapkit.overlay.location.Place place = mapObject.getActiveItem();
				if (null != place) {
					// Adds the display rotation to the sensor's azimuth and wraps the sum into 0
					// to 360: azimuth 300 with the screen turned 90 gives (300 + 90) % 360 = 30.
					float direction = (event.values[0] + offset) % 360.0f;
					place.setHeading(direction);
					Handler handler = mapObject.getHandler();
					if (null != handler) {
						handler.sendEmptyMessage(7);
					}
				}
			}
		}
    }

}
