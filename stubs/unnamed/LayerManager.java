// Stand-in for MapKit's tile download service: no tile server is reachable, so a requested tile is marked failed.
package unnamed;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.map.MapState;

public class LayerManager {
	public LayerManager(MapController controller, String mapKey) {
	}

	public void start() {
	}

	public void stop() {
	}

	/** Requests a tile's data; with no server the tile ends in the failed state. */
	public void requestTile(MapState tile) {
		tile.loadState = 4;
	}
}
