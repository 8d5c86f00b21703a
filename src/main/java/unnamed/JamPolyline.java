/*
 * Holds one jam track as flat x, y integer pairs, with its bounding box and the style, speed and
 * street category taken from the track element.
 */
package unnamed;

public final class JamPolyline {
	int minX;
	int minY;
	int maxX;
	int maxY;
	int[] coords;
	int coordCount;
	int styleId;
	float avgSpeed;
	int streetCategory;
	TileScale[] styles;
	LongPair tmpPoint;

	public JamPolyline(int styleId, float avgSpeed, int streetCategory, int maxSize) {
		super();
		int size = 2;
		// Capacity is at least 2, room for one point.
		if (maxSize >= 2) {
			size = maxSize;
		}
		this.coords = new int[size];
		this.coordCount = 0;
		// Minimums start high and maximums at 0, so the first point sets the box.
		this.minX = Integer.MAX_VALUE;
		this.minY = Integer.MAX_VALUE;
		this.maxX = 0;
		this.maxY = 0;
		this.tmpPoint = new LongPair();
		this.styleId = styleId;
		this.avgSpeed = avgSpeed;
		this.streetCategory = streetCategory;
	}
}
