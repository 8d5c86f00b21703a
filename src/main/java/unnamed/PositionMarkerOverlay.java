package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

import ru.yandex.yandexmapkit.a_2;
import ru.yandex.yandexmapkit.overlay.b_2;

/**
 * Overlay holding a single marker that is pinned to the lower-left corner of the map view.
 */
public final class PositionMarkerOverlay extends b_2 {
	private MarkerItem marker;

	public PositionMarkerOverlay(final a_2 aMapController) {
		super(aMapController);
		a((byte) -128);
		final Drawable pin = aMapController.d().getResources().getDrawable(2130837800);
		marker = new MarkerItem(new ru.yandex.yandexmapkit.c.b(0.0, 0.0), pin);
		a(marker);
		b.add(marker);
	}

	@Override
	public final List a_() {
		// Recomputed on each call so the marker follows changes in the view height, with a 10 px
		// inset from the left and bottom edges.
		float x = 0 + marker.l() + 10;
		float y = c().r().getMeasuredHeight() - marker.m() - 10;
		marker.a(new ru.yandex.yandexmapkit.c.c(x, y));
		return h();
	}
}
