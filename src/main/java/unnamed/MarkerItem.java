package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Map item created with a fixed priority of 127.
 */
public final class MarkerItem extends ru.yandex.yandexmapkit.overlay.OverlayItem {

	public MarkerItem(ru.yandex.yandexmapkit.utils.GeoPoint coordinates, Drawable drawable) {
		super(coordinates, drawable);
		setPriority((byte) 127);
	}
}
