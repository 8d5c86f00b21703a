// Stand-in for MapKit's map position: world x, y and zoom level.
package unnamed;

public class MapPosition {
	public final int x;
	public final int y;
	public final int zoom;

	public MapPosition(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}
}
