package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Map item created with a fixed value of 127 passed to a.
 */
public final class MarkerItem extends ru.yandex.yandexmapkit.b.d {

	public MarkerItem(ru.yandex.yandexmapkit.c.b coordinates, Drawable drawable) {
		super(coordinates, drawable);
		a((byte) 127);
	}
}
