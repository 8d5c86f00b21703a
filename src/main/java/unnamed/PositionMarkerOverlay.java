/*
 * Overlay with the lowest byte priority, showing one marker pinned to the lower-left corner of the
 * map view instead of to a map coordinate.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

public final class PositionMarkerOverlay extends Overlay {
	private MarkerItem marker;

	public PositionMarkerOverlay(final MapController aMapController) {
		super(aMapController);
		setPriority((byte) -128);
		final Drawable pin = aMapController.getContext().getResources().getDrawable(R.drawable.position_marker);
		marker = new MarkerItem(new ru.yandex.yandexmapkit.utils.GeoPoint(0.0, 0.0), pin);
		addItem(marker);
		items.add(marker);
	}

	@Override
	public final List collectVisibleItems() {
		// Repositions the marker on every collection: a 40 by 40 marker in an 800-pixel-high view
		// lands at (50, 750).
		float x = 0 + marker.getWidth() + 10;
		float y = getMapController().getView().getMeasuredHeight() - marker.getHeight() - 10;
		marker.setScreenPoint(new ru.yandex.yandexmapkit.utils.ScreenPoint(x, y));
		return getVisibleItems();
	}
}
