/*
 * Defines the contract for a map layer: a hit test and drawing against a map state, plus
 * visibility and the LayerItem it exposes.
 */
package unnamed;

import android.graphics.Canvas;

public interface Layer
{
	boolean hitTest(ru.yandex.yandexmapkit.map.MapState state);

	boolean drawObject(ru.yandex.yandexmapkit.map.MapState state, Canvas canvas);

	boolean isVisible();

    LayerItem getItem();
}
