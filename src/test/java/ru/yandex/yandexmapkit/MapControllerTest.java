/*
 * Tests the map kit's MapView and MapController from inside their package, on a plain Activity. A
 * location layer switched off and on again must have a scanner, and a map created after another
 * map's window is gone must find the shared data cache initialized.
 */
package ru.yandex.yandexmapkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.yandex.yandexmapkit.overlay.location.MapObject;

/** The map library's controller and layers, driven through their own calls. */
@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Activity.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void locationLayerStartsAgainWhenActivatedAfterBeingStopped() {
		MapView map = new MapView(screen, "key");
		screen.setContentView(map);
		MapObject location = map.getMapController().getOverlayManager().getMyLocation();
		location.setActive(false);
		location.setActive(true);
		// Runs the work posted to the main looper, so whatever setActive(true) posted has run
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(location.getScanner());
	}

	@Test
	public void mapShownAfterTheLastOneIsGoneGetsAnOpenEnvironment() {
		// the host shows the map's window, then takes it away
		MapView first = new MapView(screen, "key");
		first.dispatchWindowVisibilityChanged(View.VISIBLE);
		first.dispatchWindowVisibilityChanged(View.GONE);
		new MapView(screen, "key");
		assertTrue(MapController.getDataCache().initialized);
	}
}
